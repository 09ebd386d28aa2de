/*
 * Runs the conversation screen: it wires the contact-us form, message list and smart-intent view
 * to the layout. It validates and sends the description, attaches a picked image, and sends,
 * retries and downloads list messages. The messages list is shared state: the adapter shows it,
 * and addMessage, refreshMessage and onStartNewConversation change it and notify the adapter. Work
 * finishes on other threads through MessageSender, ActionDispatcher and the event dispatcher. Each
 * callback posts its view change to the root view so it runs on the main thread. onViewCreated
 * sets the fields most other methods use, so it has to run before them.
 */
package com.helpshift.support.contactus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.AttachmentMessage;
import app.core.conversation.domain.messages.DownloadState;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.domain.messages.MessageAuthor;
import app.core.conversation.domain.messages.SendStatus;
import app.core.conversation.domain.messages.SmartIntentMessage;
import app.auth.storage.ConfigStorage;
import app.concurrent.ActionDispatcher;
import app.concurrent.ServiceContainer;
import app.core.conversation.sync.ConversationSync;
import app.core.validation.InputValidator;
import app.download.ConversationRequest;
import app.download.Dispatcher;
import app.download.RequestCallback;
import app.network.handler.RequestSigner;
import app.core.validation.InputValidator.ValidationResult;
import app.resources.IntegerValues;
import app.resources.LayoutIds;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.quarato.model.SessionData;
import app.quarato.presenter.QuaraToPresenter;
import app.util.time.MessageSender;

import sdk.core.R;
import sdk.core.conversation.model.message.ScreenshotMessage;

import com.helpshift.support.Faq;
import com.helpshift.support.contactus.messages.MessageAdapter;
import com.helpshift.support.contactus.messages.MessageListAdapter;
import com.helpshift.support.ui.FlowAction;
import com.helpshift.support.ui.FlowStateListener;
import com.helpshift.util.SdkState;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The conversation screen that startConversation opens: the conversation's rows, the smart-intent
 * view and the contact-us form (description, name, email, screenshot, send).
 */
public class ConversationFragment extends Fragment implements ContactFormListener, FlowStateListener,
        MessageAdapter.MessageListener, SmartIntentView.SelectionListener {
    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    static final int PICK_SCREENSHOT = 1;

    /**
     * Rows of the list, of mixed message types. The adapter is built over this list, so rows
     * change only after a matching notify call.
     */
    final List<Object> messages = new ArrayList<>();
    ContactUsFormView formView;
    MessageListAdapter messageListAdapter;
    SmartIntentView smartIntentView;

    private TextInputEditText descriptionInput;
    private TextInputEditText usernameInput;
    private TextInputEditText emailInput;

    /**
     * Passing the bundle through setArguments lets the platform hand the same arguments back when
     * it recreates the fragment.
     */
    public static ConversationFragment newInstance(Bundle args) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three inputs are kept as fields because submit reads their text at send time.
        descriptionInput = (TextInputEditText) view.findViewById(R.id.hs__conversationDetail);
        usernameInput = (TextInputEditText) view.findViewById(R.id.hs__username);
        emailInput = (TextInputEditText) view.findViewById(R.id.hs__email);
        // The form view shows validation errors, progress and the screenshot preview. This
        // fragment is passed as both of its listener arguments.
        formView = new ContactUsFormView(getContext(),
                (TextInputLayout) view.findViewById(R.id.hs__conversationDetailWrapper), descriptionInput,
                (TextInputLayout) view.findViewById(R.id.hs__usernameWrapper), usernameInput,
                (TextInputLayout) view.findViewById(R.id.hs__emailWrapper), emailInput,
                (ProgressBar) view.findViewById(R.id.progress_bar),
                (ImageView) view.findViewById(R.id.hs__screenshot),
                (TextView) view.findViewById(R.id.attachment_file_name),
                (TextView) view.findViewById(R.id.attachment_file_size),
                (CardView) view.findViewById(R.id.screenshot_view_container),
                (ImageButton) view.findViewById(R.id.hs__remove_screenshot),
                view, this, this);

        RecyclerView messagesList = (RecyclerView) view.findViewById(R.id.hs__messagesList);
        messagesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row events such as retries, taps and context menus come back to this fragment's listener
        // methods.
        messageListAdapter = new MessageListAdapter(getContext(), messages, this);
        messagesList.setAdapter(messageListAdapter);

        smartIntentView = new SmartIntentView(view.findViewById(R.id.hs__smart_intent_container_layout));
        smartIntentView.setSelectionListener(this);
        // Smart intents are kept per user: with no current user there are none to show.
        ServiceContainer container = SdkState.getSdk().getServiceContainer();
        ConfigStorage user = container.getStorageProvider().getConfigStorage();
        if (user != null) {
            // Each creation of the view starts a presenter with a fresh random session id. onOpen
            // then starts loading the intents into the view.
            QuaraToPresenter presenter = new QuaraToPresenter(SdkState.getPlatform(), container, container.getSearchRequestManager(),
                    user, new SessionData(UUID.randomUUID().toString()), smartIntentView);
            smartIntentView.setPresenter(presenter);
            presenter.onOpen();
        }

        view.findViewById(R.id.hs__sendMessageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.hs__attach_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user pick any image from any provider. The chosen URI arrives in
                // onActivityResult under PICK_SCREENSHOT.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_SCREENSHOT);
            }
        });
        view.findViewById(R.id.hs__remove_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null screenshot clears the preview, so nothing is attached.
                formView.setScreenshot(null);
            }
        });
        // Starting state: no progress shown, no screenshot attached, and the email field visible.
        formView.setProgressVisible(false);
        formView.setScreenshot(null);
        onFormLoaded();
    }

    /**
     * Shows each field's validation result; with no fault, sends the description.
     */
    void submit() {
        String description = descriptionInput.getText().toString();
        String username = usernameInput.getText().toString();
        String email = emailInput.getText().toString();
        // The minimum description length comes from resources, so it can be tuned without code
        // changes.
        int minimumLength = getResources().getInteger(IntegerValues.hs__issue_description_min_chars);
        ValidationResult descriptionResult = InputValidator.validateDescription(description, minimumLength);
        ValidationResult usernameResult = InputValidator.validateUsername(username);
        // The form asks for an email without requiring one.
        ValidationResult emailResult = InputValidator.validateEmail(email, false);
        // All three results are shown before the check, so every faulty field is marked at once
        // rather than only the first.
        formView.showDescriptionValidationResult(descriptionResult);
        formView.showUsernameValidationResult(usernameResult);
        formView.showEmailValidationResult(emailResult, false);
        // A non-null result counts as a fault, so sending happens only when all three fields pass.
        if (descriptionResult != null || usernameResult != null || emailResult != null) {
            return;
        }
        // Progress stays visible until a callback answers; the error path hides it again.
        formView.setProgressVisible(true);
        // The root view is captured now because the callbacks run later on another thread and post
        // back through it.
        final View root = getView();
        MessageSender.sendText(SdkState.getPlatform(), SdkState.getSdk().getServiceContainer(), description, null,
                new MessageSender.SendCallback() {
                    @Override
                    public void onSuccess(String id, String text, String type, String flag) {
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                formView.showConversationStartedMessage();
                                formView.onMessageSent();
                            }
                        });
                    }

                    @Override
                    public void onError(String id, int status, String flag) {
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                formView.setProgressVisible(false);
                                formView.showNetworkErrorSnackbar(ErrorCode.GENERIC);
                            }
                        });
                    }
                });
    }

    /**
     * The picked image is submitted as the form's attachment: copied into the app's files off the
     * main thread, then shown in the form's preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code, or an empty result leaves the form unchanged.
        if (requestCode != PICK_SCREENSHOT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked URI travels in a ConversationSync, which the dispatcher fills in and returns
        // through onSuccess.
        ConversationSync picked = new ConversationSync();
        picked.uri = data.getData();
        final View root = getView();
        // Both callbacks post to root so the form view changes on the main thread.
        new ActionDispatcher(SdkState.getSdk().getServiceContainer(), SdkState.getPlatform()).dispatch(picked,
                new ActionDispatcher.Callback() {
                    @Override
                    public void onFailure(ApiException ex) {
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                formView.showNetworkErrorSnackbar(ErrorCode.SCREENSHOT_UPLOAD_ERROR);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final ConversationSync attachment) {
                        // The file is read only when a copy was actually made.
                        if (attachment.copied) {
                            File copy = new File(attachment.filePath);
                            attachment.authorName = copy.getName();
                            attachment.timestamp = copy.length();
                        }
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                formView.onScreenshotSelected(attachment);
                            }
                        });
                    }
                });
    }

    @Override
    public void onScreenshotSelected(ConversationSync syncResponse) {
        formView.setScreenshot(syncResponse);
    }

    /**
     * This screen lists no FAQ suggestions, so loaded FAQs are ignored.
     */
    @Override
    public void onFaqsLoaded(ArrayList<Faq> searchResults) {
    }

    @Override
    public void onFormLoaded() {
        // On this screen the email field is always shown.
        formView.setEmailFieldVisible(true);
    }

    @Override
    public void onMessageSent() {
        // Resets the form after a send, so the next message starts with an empty description and
        // no screenshot.
        formView.setProgressVisible(false);
        formView.setDescription("");
        formView.setScreenshot(null);
    }

    @Override
    public void onStartNewConversation() {
        // Every row goes at once, so the whole list is announced as changed rather than as single
        // removals.
        messages.clear();
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFlowStateChanged(FlowAction action, boolean enabled) {
        // Only the screenshot action affects this screen; the attach button is shown or removed
        // with it, and other actions are ignored.
        if (action == FlowAction.SCREENSHOT_ATTACHMENT) {
            getView().findViewById(R.id.hs__attach_screenshot).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    private String currentTime() {
        // Formats the time in the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(getContext()).format(new Date());
    }

    private void addMessage(Object message) {
        messages.add(message);
        // The message was appended, so its index is size minus one: with three rows, the new row
        // is at index 3.
        messageListAdapter.notifyItemInserted(messages.size() - 1);
    }

    private void refreshMessage(Object message) {
        // indexOf finds the row by equals. A message no longer in the list, for example after
        // onStartNewConversation cleared it, gives -1, and no row is notified.
        int position = messages.indexOf(message);
        if (position >= 0) {
            messageListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Applies a change that a worker thread reports to a message on the main thread, and shows the
     * row's new state.
     */
    private void updateMessage(final Object message, final Runnable change) {
        View root = getView();
        // Once the view is gone, nothing is posted, and the change is not applied to the message
        // at all.
        if (root == null) {
            return;
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                change.run();
                refreshMessage(message);
            }
        });
    }

    /**
     * The picked intent becomes the user's message, sent as its leaf label.
     */
    @Override
    public void onIntentSelected(List<String> labels) {
        // Both time fields take the current time, and the row starts as SENDING before the send
        // begins.
        SmartIntentMessage message = new SmartIntentMessage(new MessageAuthor(null, false), currentTime(), currentTime(),
                new ArrayList<>(labels), SendStatus.SENDING);
        addMessage(message);
        sendSmartIntent(message);
    }

    void sendSmartIntent(final SmartIntentMessage message) {
        // Resetting to SENDING lets a retry show progress again on the same row.
        message.setState(SendStatus.SENDING);
        refreshMessage(message);
        // Only the last, most specific label is sent: labels [Billing, Refund] send "Refund", and
        // an empty list sends null.
        String text = message.labels.isEmpty() ? null : message.labels.get(message.labels.size() - 1);
        MessageSender.sendText(SdkState.getPlatform(), SdkState.getSdk().getServiceContainer(), text, null,
                new MessageSender.SendCallback() {
                    @Override
                    public void onSuccess(String id, String text, String type, String flag) {
                        updateMessage(message, new Runnable() {
                            @Override
                            public void run() {
                                message.setState(SendStatus.SENT);
                            }
                        });
                    }

                    @Override
                    public void onError(String id, int status, String flag) {
                        updateMessage(message, new Runnable() {
                            @Override
                            public void run() {
                                // A retryable state lets the row offer a retry, which arrives in
                                // onRetryClicked and comes back here.
                                message.setState(SendStatus.UNSENT_RETRYABLE);
                            }
                        });
                    }
                });
    }

    @Override
    public void onRetryClicked(int position) {
        // A stale position from a row removed meanwhile is ignored. Only smart-intent messages are
        // resent here.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        Object message = messages.get(position);
        if (message instanceof SmartIntentMessage) {
            sendSmartIntent((SmartIntentMessage) message);
        }
    }

    /**
     * Offers to copy the row's text to the clipboard.
     */
    @Override
    public void onCreateMessageContextMenu(ContextMenu menu, final String text) {
        menu.add(android.R.string.copy).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text also serves as the clip's label.
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                return true;
            }
        });
    }

    /**
     * Fetches an agent's file into the cache; its row follows the progress and shows the result.
     */
    void download(final AttachmentMessage message, DownloadState downloading, final DownloadState downloaded,
                  final DownloadState failed) {
        // The downloading state is set and shown before the request, so the row reacts at once.
        message.downloadState = downloading;
        refreshMessage(message);
        ServiceContainer container = SdkState.getSdk().getServiceContainer();
        // Signed for its URL, as the image loader fetches agents' images.
        SdkState.getPlatform().getEventDispatcher().request(new ConversationRequest(message.url, message.url, null, true),
                Dispatcher.Scope.EXTERNAL_ONLY, new RequestSigner(container, SdkState.getPlatform(), message.url),
                new RequestCallback() {
                    @Override
                    public void onSucceeded(String key, final String path, String eTag) {
                        updateMessage(message, new Runnable() {
                            @Override
                            public void run() {
                                // Image messages also keep the path as imagePath, so the
                                // downloaded image can be shown.
                                message.filePath = path;
                                if (message instanceof ImageMessage) {
                                    ((ImageMessage) message).imagePath = path;
                                }
                                message.downloadState = downloaded;
                            }
                        });
                    }

                    @Override
                    public void onFailed(String key, int errorCode) {
                        updateMessage(message, new Runnable() {
                            @Override
                            public void run() {
                                message.downloadState = failed;
                            }
                        });
                    }

                    @Override
                    public void onProgress(String key, final int progress) {
                        updateMessage(message, new Runnable() {
                            @Override
                            public void run() {
                                // Progress is a percentage of the message size: size 2000 at
                                // progress 25 gives 500 downloaded.
                                message.downloadedSize = message.size * progress / 100;
                            }
                        });
                    }
                });
    }

    /**
     * A tap on an image that is not downloaded yet downloads it.
     */
    @Override
    public void onImageClicked(ImageMessage message) {
        // The state before the tap is passed as the failure state, so a failed download restores
        // it and a later tap can try again.
        if (message.downloadState != DownloadState.IMAGE_DOWNLOADED && message.downloadState != DownloadState.IMAGE_DOWNLOADING) {
            download(message, DownloadState.IMAGE_DOWNLOADING, DownloadState.IMAGE_DOWNLOADED, message.downloadState);
        }
    }

    @Override
    public void onAttachmentClicked(AttachmentMessage message) {
        // Only a download not yet started begins here. A failure returns it to not started, so
        // another tap retries.
        if (message.downloadState == DownloadState.DOWNLOAD_NOT_STARTED) {
            download(message, DownloadState.DOWNLOADING, DownloadState.DOWNLOADED, DownloadState.DOWNLOAD_NOT_STARTED);
        }
    }

    /**
     * Action cards, screenshots and the user's attachments have no action in the tree beyond their
     * rows: their taps are heard and change nothing.
     */
    @Override
    public void onActionCardClicked(ActionCardMessage message) {
    }

    @Override
    public void onScreenshotClick(ScreenshotMessage message) {
    }

    @Override
    public void onAttachmentClick(sdk.core.conversation.model.message.AttachmentMessage message) {
    }
}

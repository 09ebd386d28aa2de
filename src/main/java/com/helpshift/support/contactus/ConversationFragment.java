package com.helpshift.support.contactus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.AttachmentMessage;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.sync.ConversationSync;
import app.core.validation.InputValidator;
import app.core.validation.InputValidator.ValidationResult;
import app.resources.IntegerValues;
import app.resources.LayoutIds;
import app.sdk.core.error.ErrorCode;
import app.util.time.MessageSender;

import sdk.core.R;
import sdk.core.conversation.model.message.ScreenshotMessage;

import com.helpshift.support.Faq;
import com.helpshift.support.contactus.messages.MessageAdapter;
import com.helpshift.support.contactus.messages.MessageListAdapter;
import com.helpshift.support.helpers.AttachmentFiles;
import com.helpshift.support.ui.FlowAction;
import com.helpshift.support.ui.FlowStateListener;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation screen that startConversation opens: the conversation's rows, the smart-intent
 * view and the contact-us form (description, name, email, screenshot, send).
 */
public class ConversationFragment extends Fragment implements ContactFormListener, FlowStateListener,
        MessageAdapter.MessageListener {
    static final int PICK_SCREENSHOT = 1;

    final List<Object> messages = new ArrayList<>();
    ContactUsFormView formView;
    MessageListAdapter messageListAdapter;
    SmartIntentView smartIntentView;
    ConversationSync screenshot;
    boolean emailRequired;

    private TextInputEditText descriptionInput;
    private TextInputEditText usernameInput;
    private TextInputEditText emailInput;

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
        descriptionInput = (TextInputEditText) view.findViewById(R.id.hs__conversationDetail);
        usernameInput = (TextInputEditText) view.findViewById(R.id.hs__username);
        emailInput = (TextInputEditText) view.findViewById(R.id.hs__email);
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
        messageListAdapter = new MessageListAdapter(getContext(), messages, this);
        messagesList.setAdapter(messageListAdapter);

        smartIntentView = new SmartIntentView(view.findViewById(R.id.hs__smart_intent_container_layout));

        view.findViewById(R.id.hs__sendMessageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.hs__attach_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_SCREENSHOT);
            }
        });
        view.findViewById(R.id.hs__remove_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenshot = null;
                formView.setScreenshot(null);
            }
        });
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
        int minimumLength = getResources().getInteger(IntegerValues.hs__issue_description_min_chars);
        ValidationResult descriptionResult = InputValidator.validateDescription(description, minimumLength);
        ValidationResult usernameResult = InputValidator.validateUsername(username);
        ValidationResult emailResult = InputValidator.validateEmail(email, emailRequired);
        formView.showDescriptionValidationResult(descriptionResult);
        formView.showUsernameValidationResult(usernameResult);
        formView.showEmailValidationResult(emailResult, emailRequired);
        if (descriptionResult != null || usernameResult != null || emailResult != null) {
            return;
        }
        formView.setProgressVisible(true);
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
     * Copies the picked image into the app's files and shows it in the form's preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_SCREENSHOT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ConversationSync picked = new ConversationSync();
        picked.uri = data.getData();
        try {
            AttachmentFiles.copyUriToAppFiles(picked);
        } catch (IOException e) {
            Logger.error(getClass().getSimpleName(), ((Uri) picked.uri).toString(), e);
        }
        if (picked.copied) {
            File copy = new File(picked.filePath);
            picked.authorName = copy.getName();
            picked.timestamp = copy.length();
        }
        formView.onScreenshotSelected(picked);
    }

    @Override
    public void onScreenshotSelected(ConversationSync syncResponse) {
        screenshot = syncResponse;
        formView.setScreenshot(syncResponse);
    }

    @Override
    public void onFaqsLoaded(ArrayList<Faq> searchResults) {
    }

    @Override
    public void onFormLoaded() {
        formView.setEmailFieldVisible(true);
    }

    @Override
    public void onMessageSent() {
        formView.setProgressVisible(false);
        formView.setDescription("");
        screenshot = null;
        formView.setScreenshot(null);
    }

    @Override
    public void onStartNewConversation() {
        messages.clear();
        messageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFlowStateChanged(FlowAction action, boolean enabled) {
        if (action == FlowAction.SCREENSHOT_ATTACHMENT) {
            getView().findViewById(R.id.hs__attach_screenshot).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRetryClicked(int position) {
    }

    @Override
    public void onCreateMessageContextMenu(ContextMenu menu, String text) {
    }

    @Override
    public void onImageClicked(ImageMessage message) {
    }

    @Override
    public void onAttachmentClicked(AttachmentMessage message) {
    }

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

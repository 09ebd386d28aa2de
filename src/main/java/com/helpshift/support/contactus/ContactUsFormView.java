/*
 * Drives a contact form's Android widgets on behalf of a presenter. The presenter passes
 * validation results, and the matching methods set or clear error text on the description,
 * username and email TextInputLayouts. Other calls toggle the progress bar and the username/email
 * pair, and load a screenshot through the shared ImageLoader. Presenter callbacks go straight to a
 * ContactFormListener. Flow-state changes for screenshot attachment and new conversations go to an
 * optional FlowStateListener. Every widget is passed in at construction and held final, so the
 * screenshot load listener is the only state that changes. Static accessors hand the screenshot
 * widgets to other code.
 */
package com.helpshift.support.contactus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.DrawableIds;
import app.resources.SupportStringIds;
import app.core.conversation.presenter.ContactUsPresenterView;
import app.core.conversation.sync.ConversationSync;
import app.sdk.core.error.ErrorType;
import app.core.validation.InputValidator.ValidationResult;

import app.bridge.StringDecoder;

import com.helpshift.support.helpers.SnackbarUtils;
import com.helpshift.support.image.ImageLoadListener;
import com.helpshift.support.image.ImageLoader;
import com.helpshift.support.ui.FlowAction;
import com.helpshift.support.ui.FlowStateListener;
import com.helpshift.util.FileSizeFormatter;
import com.helpshift.util.StringUtils;
import com.helpshift.views.Toaster;

import java.util.ArrayList;

public class ContactUsFormView implements ContactUsPresenterView {

    /**
     * Resolves the string resources and the placeholder drawable, and shows the toast.
     */
    private final Context context;

    private final TextInputLayout descriptionLayout;
    private final TextInputLayout usernameLayout;
    private final TextInputLayout emailLayout;

    private final TextInputEditText descriptionInput;
    private final TextInputEditText usernameInput;
    private final TextInputEditText emailInput;
    private final ProgressBar progressBar;

    private final ImageView screenshotView;
    private final TextView authorNameView;
    private final TextView dateView;
    private final CardView screenshotCard;
    private final ImageButton removeScreenshotButton;

    /**
     * Receives every forwarded presenter callback. It is called without a null check, so it must
     * be set whenever those callbacks can fire.
     */
    private final ContactFormListener listener;
    /**
     * Optional; dispatchAttachmentEvent skips the call when this is null.
     */
    private final FlowStateListener formListener;
    /**
     * Anchor view for the network error snackbar; it comes from the constructor's container
     * argument.
     */
    private final View attachmentContainer;
    /**
     * The image loader holds its listener only weakly, so the screenshot's listener is kept here
     * until the next one replaces it.
     */
    private ImageLoadListener screenshotLoadListener;

    public ContactUsFormView(Context context,
                             TextInputLayout descriptionLayout,
                             TextInputEditText description,
                             TextInputLayout usernameLayout,
                             TextInputEditText username,
                             TextInputLayout emailLayout,
                             TextInputEditText email,
                             ProgressBar progressBar,
                             ImageView screenshotView,
                             TextView authorNameView,
                             TextView dateView,
                             CardView screenshotCard,
                             ImageButton removeScreenshotButton,
                             View container,
                             ContactFormListener listener,
                             FlowStateListener formListener) {
        this.context = context;
        this.descriptionLayout = descriptionLayout;
        this.usernameLayout = usernameLayout;
        this.emailLayout = emailLayout;
        this.descriptionInput = description;
        this.usernameInput = username;
        this.emailInput = email;
        this.progressBar = progressBar;
        this.screenshotView = screenshotView;
        this.authorNameView = authorNameView;
        this.dateView = dateView;
        this.screenshotCard = screenshotCard;
        this.removeScreenshotButton = removeScreenshotButton;
        this.listener = listener;
        this.formListener = formListener;
        this.attachmentContainer = container;
    }

    /**
     * getText can return styled text, and toString keeps only the characters, so errors and hints
     * are set as plain strings.
     */
    private String getStringResource(int stringID) {
        return context.getText(stringID).toString();
    }

    /**
     * The error area is enabled only for non-empty text. Passing null, as the clear methods do,
     * both disables the area and removes the message.
     */
    private void setLayoutError(TextInputLayout layout, CharSequence error) {
        layout.setErrorEnabled(!TextUtils.isEmpty(error));
        layout.setError(error);
    }

    /**
     * Every flow-state event passes through here, so a missing FlowStateListener silently drops
     * it.
     */
    private void dispatchAttachmentEvent(FlowAction action, boolean value) {
        if (formListener != null) {
            formListener.onFlowStateChanged(action, value);
        }
    }

    /**
     * Only the input's hint changes; the surrounding layout is untouched.
     */
    public void setEmailRequiredHint() {
        this.emailInput.setHint(getStringResource(SupportStringIds.hs__email_required_hint));
    }

    /**
     * Moves the cursor to the end of the new text. For example, "abc" leaves the selection at
     * index 3, so typing appends.
     */
    public void setUsername(String username) {
        usernameInput.setText(username);
        usernameInput.setSelection(usernameInput.getText().length());
    }

    public void showEmptyDescriptionError() {
        setLayoutError(descriptionLayout, getStringResource(SupportStringIds.hs__conversation_detail_error));
    }

    public void showDescriptionLengthError() {
        setLayoutError(descriptionLayout, getStringResource(SupportStringIds.hs__description_invalid_length_error));
    }

    public void showInvalidDescriptionError() {
        setLayoutError(descriptionLayout, getStringResource(SupportStringIds.hs__invalid_description_error));
    }

    /**
     * Empty and invalid email both show the same invalid-email message.
     */
    public void showEmptyEmailError() {
        setLayoutError(emailLayout, getStringResource(SupportStringIds.hs__invalid_email_error));
    }

    public void showInvalidEmailError() {
        setLayoutError(emailLayout, getStringResource(SupportStringIds.hs__invalid_email_error));
    }

    /**
     * Builds a load listener that captures the author and timestamp, then starts the load. The
     * card, image and remove button become visible only from onSuccess, so they stay as they were
     * until the image has loaded.
     */
    public void displayScreenshot(@NonNull String screenshotPath,
                                  String authorName,
                                  Long timestamp) {
        final String author = authorName;
        final Long date = timestamp;
        screenshotLoadListener = new ImageLoadListener() {
            @Override
            public void onSuccess() {
                // The same decoded text stands in for both a missing author and a missing
                // timestamp.
                String fallback = StringDecoder.decode(1005);
                String authorName = author == null ? fallback : author;
                ContactUsFormView.this.authorNameView.setText(authorName);
                // A non-null timestamp is turned into display text by
                // FileSizeFormatter.formatSize.
                String dateString = date != null ? FileSizeFormatter.formatSize(date) : fallback;
                ContactUsFormView.this.dateView.setText(dateString);
                ContactUsFormView.this.screenshotView.setVisibility(View.VISIBLE);
                ContactUsFormView.this.removeScreenshotButton.setVisibility(View.VISIBLE);
                ContactUsFormView.this.screenshotCard.setVisibility(View.VISIBLE);
            }
        };
        // The listener is stored in the field before it is handed to the loader, and the
        // placeholder drawable shows while loading runs.
        ImageLoader.getInstance().displayWithCallback(screenshotPath, screenshotView, context.getResources().getDrawable(DrawableIds.hs__placeholder_image), screenshotLoadListener);
    }

    /**
     * Empty and invalid usernames share the blank-username message.
     */
    public void showEmptyUsernameError() {
        setLayoutError(usernameLayout, getStringResource(SupportStringIds.hs__username_blank_error));
    }

    public void showInvalidUsernameError() {
        setLayoutError(usernameLayout, getStringResource(SupportStringIds.hs__username_blank_error));
    }

    /**
     * Shows or hides the inputs only; their TextInputLayouts keep their own visibility.
     */
    public void showEmailField() {
        usernameInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
    }

    public void showScreenshotAttachment() {

    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Checks EMPTY, then special characters only, then too short. Any other result, including null
     * (enum equals returns false for it), clears the error.
     */
    public void showDescriptionValidationResult(ValidationResult validationResult) {
        if (ValidationResult.EMPTY.equals(validationResult)) {
            showEmptyDescriptionError();
        } else if (ValidationResult.ONLY_SPECIAL_CHARACTERS.equals(validationResult)) {
            showInvalidDescriptionError();
        } else if (ValidationResult.LESS_THAN_MINIMUM_LENGTH.equals(validationResult)) {
            showDescriptionLengthError();
        } else {
            clearDescriptionError();
        }
    }

    /**
     * INVALID_EMAIL is checked before EMPTY, and anything else clears the error. The required hint
     * is set only when isEmailRequired is true and is never reset when it is false.
     */
    public void showEmailValidationResult(ValidationResult validationResult,
                                          final boolean isEmailRequired) {
        if (ValidationResult.INVALID_EMAIL.equals(validationResult)) {
            showInvalidEmailError();
        } else if (ValidationResult.EMPTY.equals(validationResult)) {
            showEmptyEmailError();
        } else {
            clearEmailError();
        }

        if (isEmailRequired) {
            setEmailRequiredHint();
        }
    }

    /**
     * Reported to the flow listener as SCREENSHOT_ATTACHMENT with the given flag.
     */
    public void setScreenshotAttachmentVisible(boolean visible) {
        dispatchAttachmentEvent(FlowAction.SCREENSHOT_ATTACHMENT, visible);
    }

    public void setScreenshotState(boolean visible) {
        if (visible) {
            showScreenshotAttachment();
        } else {
            hideScreenshotAttachment();
        }
    }

    /**
     * A null response, or a path StringUtils.isBlank reports as blank, hides the card. Otherwise
     * the path, author and timestamp are loaded through displayScreenshot.
     */
    public void setScreenshot(ConversationSync syncResponse) {
        if (syncResponse == null || StringUtils.isBlank(syncResponse.filePath)) {
            hideScreenshot();
            return;
        }
        displayScreenshot(syncResponse.filePath,
                syncResponse.authorName,
                syncResponse.timestamp);
    }

    /**
     * Unlike the description, the username has no minimum-length case; EMPTY and
     * special-characters-only are the only errors.
     */
    public void showUsernameValidationResult(ValidationResult validationResult) {
        if (ValidationResult.EMPTY.equals(validationResult)) {
            showEmptyUsernameError();
        } else if (ValidationResult.ONLY_SPECIAL_CHARACTERS.equals(validationResult)) {
            showInvalidUsernameError();
        } else {
            clearUsernameError();
        }
    }

    public void setEmailFieldVisible(boolean visible) {
        if (visible) {
            showEmailField();
        } else {
            hideEmailField();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * Reported to the flow listener as START_NEW_CONVERSATION.
     */
    public void notifyStartNewConversation(boolean enabled) {
        dispatchAttachmentEvent(FlowAction.START_NEW_CONVERSATION, enabled);
    }

    public void clearDescriptionError() {
        setLayoutError(descriptionLayout, null);
    }

    public void clearEmailError() {
        setLayoutError(emailLayout, null);
    }

    public void clearUsernameError() {
        setLayoutError(usernameLayout, null);
    }

    @Override
    public void showConversationStartedMessage() {
        Toaster.makeText(context, SupportStringIds.hs__conversation_started_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetworkErrorSnackbar(ErrorType type) {
        // The snackbar is attached to the container view given at construction.
        SnackbarUtils.showNetworkErrorSnackbar(type, this.attachmentContainer);
    }

    /**
     * Like setUsername, this puts the cursor after the last character.
     */
    public void setDescription(String description) {
        descriptionInput.setText(description);
        descriptionInput.setSelection(descriptionInput.getText().length());
    }

    public void setEmail(String email) {
        emailInput.setText(email);
        emailInput.setSelection(emailInput.getText().length());
    }

    public void hideScreenshotAttachment() {

    }

    /**
     * GONE also frees the space both inputs took in the layout.
     */
    public void hideEmailField() {
        usernameInput.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the card, image and remove button. The author and date views are neither hidden nor
     * cleared.
     */
    public void hideScreenshot() {
        screenshotCard.setVisibility(View.GONE);
        screenshotView.setVisibility(View.GONE);
        removeScreenshotButton.setVisibility(View.GONE);
    }

    @Override
    public void onScreenshotSelected(ConversationSync syncResponse) {
        listener.onScreenshotSelected(syncResponse);
    }

    @Override
    public void onFaqsLoaded(ArrayList searchResults) {
        listener.onFaqsLoaded(searchResults);
    }

    @Override
    public void onFormLoaded() {
        listener.onFormLoaded();
    }

    @Override
    public void onMessageSent() {
        listener.onMessageSent();
    }

    @Override
    public void onStartNewConversation(long conversationId) {
        listener.onStartNewConversation();
    }

    /**
     * These static accessors give other classes the screenshot widgets without exposing the
     * private fields.
     */
    public static TextView getAuthorView(ContactUsFormView contactUsFormView) {
        return contactUsFormView.authorNameView;
    }

    public static TextView getDateView(ContactUsFormView view) {
        return view.dateView;
    }

    public static ImageView getScreenshotView(ContactUsFormView view) {
        return view.screenshotView;
    }

    public static ImageButton getRemoveScreenshotButton(ContactUsFormView view) {
        return view.removeScreenshotButton;
    }

    public static CardView getScreenshotCard(ContactUsFormView view) {
        return view.screenshotCard;
    }
}

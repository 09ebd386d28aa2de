/*
 * Declares the calls the contact-us presenter makes on its view, covering the conversation start,
 * network errors, a picked attachment, loaded FAQs or form, and sent messages.
 */
package app.core.conversation.presenter;

import app.core.conversation.sync.ConversationSync;
import app.sdk.core.error.ErrorType;

import java.util.ArrayList;

/**
 * What the contact-us presenter tells its view.
 */
public interface ContactUsPresenterView {
    void showConversationStartedMessage();

    void showNetworkErrorSnackbar(ErrorType type);

    void onScreenshotSelected(ConversationSync attachment);

    void onFaqsLoaded(ArrayList searchResults);

    void onFormLoaded();

    void onMessageSent();

    /**
     * Receives the id of the newly started conversation.
     */
    void onStartNewConversation(long conversationId);
}

/*
 * Declares five callbacks that ContactUsFormView forwards its presenter events to: one takes a
 * ConversationSync, one a list of Faq results.
 */
package com.helpshift.support.contactus;

import app.core.conversation.sync.ConversationSync;

import com.helpshift.support.Faq;

import java.util.ArrayList;

public interface ContactFormListener {

    void onScreenshotSelected(ConversationSync syncResponse);

    void onFaqsLoaded(ArrayList<Faq> searchResults);

    void onFormLoaded();

    void onMessageSent();

    void onStartNewConversation();
}

package com.helpshift.support.callbacks;

import android.os.Bundle;

import app.sdk.faq.model.FaqItem;

/**
 * Interface for handling the host callbacks that the flow fragments perceive.
 *
 */
public interface HostCallbacks {

    void showFaq(FaqItem faq);

    void clearQuery();

    /**
     * Like showFaq, but also receives the search term used.
     */
    void openFaqFromSearch(FaqItem faq, String searchTerm);

    void restoreState(Bundle state);

    void dismiss();

}

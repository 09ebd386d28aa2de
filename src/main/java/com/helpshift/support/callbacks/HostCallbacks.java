package com.helpshift.support.callbacks;

import android.os.Bundle;

import com.helpshift.support.Faq;

/**
 * Interface for handling the host callbacks that the flow fragments perceive.
 *
 */
public interface HostCallbacks {

    void showFaq(Faq faq);

    void clearQuery();

    /**
     * Like showFaq, but also receives the search term used.
     */
    void openFaqFromSearch(Faq faq, String searchTerm);

    void restoreState(Bundle state);

    void dismiss();

}

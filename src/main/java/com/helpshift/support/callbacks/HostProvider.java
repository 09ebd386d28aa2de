package com.helpshift.support.callbacks;

import com.helpshift.support.ui.SupportHost;

// Provider that also gives access to the host fragment.
public interface HostProvider extends CallbacksProvider {

    /**
     * Gives the host, on top of the inherited list callbacks.
     */
    SupportHost getHostFragment();

}

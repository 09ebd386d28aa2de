package com.helpshift.support.callbacks;

import android.os.Bundle;

/**
 * Callbacks for restoring and clearing saved state.
 *
 */
public interface LifecycleCallbacks {

    /**
     * Same signature as HostCallbacks.restoreState, so one class can implement both.
     */
    void restoreState(Bundle state);

    void clearState();

}

package com.helpshift.support.callbacks;

/**
 * Interface implemented by fragments that provide ListCallbacks.
 *
 */
public interface CallbacksProvider {

    /**
     * Both section fragments implement this by asking their parent fragment.
     */
    ListCallbacks getCallbacks();

}

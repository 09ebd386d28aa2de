/*
 * Callbacks that FaqManager sends before and after its FAQ data changes.
 */
package com.helpshift.support;

public interface FaqUpdateListener {
    void onAfterChange();

    void onBeforeChange();
}

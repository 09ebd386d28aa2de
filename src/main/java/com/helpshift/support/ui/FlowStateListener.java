/*
 * Callback told when a flow action becomes enabled or disabled.
 */
package com.helpshift.support.ui;

public interface FlowStateListener {

    void onFlowStateChanged(FlowAction action, boolean enabled);
}

/*
 * Callback through which a flow requests an action or reports finishing.
 */
package com.helpshift.support.ui;

public interface FlowActionListener {
    void onFlowAction(FlowAction action);
    void onFlowFinished();
}

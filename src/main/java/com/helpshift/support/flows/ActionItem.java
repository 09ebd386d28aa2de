package com.helpshift.support.flows;

import com.helpshift.support.ui.FlowAction;

/**
 * Requests a flow action, such as starting a new conversation.
 */
public class ActionItem extends FlowItem {
    public final FlowAction action;

    public ActionItem(String label, FlowAction action) {
        super(label);
        this.action = action;
    }

    @Override
    public void performAction() {
        if (listener != null) {
            listener.onFlowAction(action);
        }
    }
}

package com.helpshift.support.flows;

import com.helpshift.support.controllers.FlowPresenter;

/**
 * One entry of a dynamic form: a label, and an action run through the presenter given to it.
 */
public abstract class FlowItem {
    public final String label;
    protected FlowPresenter listener;

    protected FlowItem(String label) {
        this.label = label;
    }

    public void setFlowListener(FlowPresenter listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while no presenter is set.
     */
    public abstract void performAction();
}

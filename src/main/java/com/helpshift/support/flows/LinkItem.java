package com.helpshift.support.flows;

import java.util.List;

/**
 * Opens a nested dynamic form with its own items.
 */
public class LinkItem extends FlowItem {
    public final List<FlowItem> items;

    public LinkItem(String label, List<FlowItem> items) {
        super(label);
        this.items = items;
    }

    @Override
    public void performAction() {
        if (listener != null) {
            listener.showFlows(label, items);
        }
    }
}

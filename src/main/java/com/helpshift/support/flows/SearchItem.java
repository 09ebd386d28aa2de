/*
 * A flow entry that carries only its label and, when run, asks the presenter for search.
 */
package com.helpshift.support.flows;

/**
 * Opens the FAQ search.
 */
public class SearchItem extends FlowItem {

    public SearchItem(String label) {
        super(label);
    }

    @Override
    public void performAction() {
        if (listener != null) {
            listener.showSearch();
        }
    }
}

package com.helpshift.support.flows;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the flow items the game passes in its options.
 */
public final class FlowItemUtils {
    private static List<FlowItem> flows = new ArrayList<FlowItem>();

    private FlowItemUtils() {
    }

    /**
     * Keeps the FlowItems of the list, in order; other entries and a null list give none.
     */
    public static void process(List list) {
        List<FlowItem> items = new ArrayList<FlowItem>();
        if (list != null) {
            for (Object entry : list) {
                if (entry instanceof FlowItem) {
                    items.add((FlowItem) entry);
                }
            }
        }
        flows = items;
    }

    public static List<FlowItem> getFlows() {
        return flows;
    }

    /**
     * Unbinds the items from the presenter they were last run with, so a screen shown again does
     * not act through a presenter that is gone. A null list does nothing.
     */
    public static void refresh(List<FlowItem> items) {
        if (items != null) {
            for (FlowItem item : items) {
                item.setFlowListener(null);
            }
        }
    }
}

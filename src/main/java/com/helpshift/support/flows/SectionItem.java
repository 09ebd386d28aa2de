/*
 * A flow entry that, when run, hands its section publish id to the presenter's showSection.
 */
package com.helpshift.support.flows;

/**
 * Opens the FAQ list of one section.
 */
public class SectionItem extends FlowItem {
    /**
     * Passed unchanged to showSection; this class does not check it for null.
     */
    public final String sectionPublishId;

    public SectionItem(String label, String sectionPublishId) {
        super(label);
        this.sectionPublishId = sectionPublishId;
    }

    @Override
    public void performAction() {
        if (listener != null) {
            listener.showSection(sectionPublishId);
        }
    }
}

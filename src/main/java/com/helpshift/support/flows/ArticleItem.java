/*
 * A flow entry that, when run, passes its FAQ publish id to the presenter's showFaq.
 */
package com.helpshift.support.flows;

/**
 * Opens one FAQ.
 */
public class ArticleItem extends FlowItem {
    public final String faqPublishId;

    public ArticleItem(String label, String faqPublishId) {
        super(label);
        this.faqPublishId = faqPublishId;
    }

    @Override
    public void performAction() {
        if (listener != null) {
            listener.showFaq(faqPublishId);
        }
    }
}

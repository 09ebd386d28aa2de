package com.helpshift.support.adapters;

import android.view.View;

import com.helpshift.support.Faq;

import java.util.List;

/**
 * The search screen's list: the found FAQs, then a footer row holding the query, which hands the
 * query on.
 */
public class SearchAdapter extends SearchResultAdapter {
    private final String query;

    public SearchAdapter(String query, List<Faq> faqs, View.OnClickListener onFaqClick, View.OnClickListener onFooterClick) {
        super(faqs, onFaqClick, onFooterClick);
        this.query = query;
    }

    @Override
    CharSequence getFooterText() {
        return query;
    }

    /**
     * Rows that are not FAQs: the footer.
     */
    public int getFooterCount() {
        return getItemCount() - getFaqCount();
    }
}

package com.helpshift.support.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.helpshift.support.Faq;

import java.util.List;

/**
 * Found FAQs by title (tag: the FAQ's id), then one footer row for "none of these" whose tag is
 * null. A null list shows the footer alone.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FAQ = 0;
    private static final int TYPE_FOOTER = 1;

    private final List<Faq> faqs;
    private final View.OnClickListener onFaqClick;
    private final View.OnClickListener onFooterClick;

    public SearchResultAdapter(List<Faq> faqs, View.OnClickListener onFaqClick, View.OnClickListener onFooterClick) {
        this.faqs = faqs;
        this.onFaqClick = onFaqClick;
        this.onFooterClick = onFooterClick;
    }

    int getFaqCount() {
        return faqs == null ? 0 : faqs.size();
    }

    /**
     * The listed FAQ with the given id, or null.
     */
    public Faq getFaq(String id) {
        if (faqs != null) {
            for (Faq faq : faqs) {
                if (faq.getId().equals(id)) {
                    return faq;
                }
            }
        }
        return null;
    }

    /**
     * The text of the footer row; the query here, none in the plain result list.
     */
    CharSequence getFooterText() {
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        return position < getFaqCount() ? TYPE_FAQ : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FAQ) {
            Faq faq = faqs.get(position);
            ((TextRowHolder) holder).bind(faq.title, faq.getId(), onFaqClick);
        } else {
            ((TextRowHolder) holder).bind(getFooterText(), null, onFooterClick);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return getFaqCount() + 1;
    }
}

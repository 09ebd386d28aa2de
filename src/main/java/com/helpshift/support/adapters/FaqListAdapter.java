package com.helpshift.support.adapters;

import android.view.View;

import com.helpshift.support.Faq;

import java.util.List;

/**
 * The FAQs of one section, by title; a row's tag is the FAQ's id.
 */
public class FaqListAdapter extends LabelListAdapter<Faq> {

    public FaqListAdapter(List<Faq> faqs, View.OnClickListener onClick) {
        super(faqs, onClick);
    }

    @Override
    CharSequence getLabel(Faq faq) {
        return faq.title;
    }

    @Override
    Object getTag(Faq faq, int position) {
        return faq.getId();
    }
}

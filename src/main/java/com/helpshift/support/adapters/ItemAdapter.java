package com.helpshift.support.adapters;

import android.view.View;

import com.helpshift.support.flows.FlowItem;

import java.util.List;

/**
 * Flow items by label; a row's tag is its Integer position.
 */
public class ItemAdapter extends LabelListAdapter<FlowItem> {

    public ItemAdapter(List<FlowItem> items, View.OnClickListener onClick) {
        super(items, onClick);
    }

    @Override
    CharSequence getLabel(FlowItem item) {
        return item.label;
    }

    @Override
    Object getTag(FlowItem item, int position) {
        return Integer.valueOf(position);
    }
}

package com.helpshift.support.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of clickable text rows, one per entry: its label, and a tag that tells the listener
 * which entry was tapped.
 */
abstract class LabelListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> entries;
    private final View.OnClickListener onClick;

    LabelListAdapter(List<T> entries, View.OnClickListener onClick) {
        this.entries = entries;
        this.onClick = onClick;
    }

    abstract CharSequence getLabel(T entry);

    abstract Object getTag(T entry, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T entry = entries.get(position);
        ((TextRowHolder) holder).bind(getLabel(entry), getTag(entry, position), onClick);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}

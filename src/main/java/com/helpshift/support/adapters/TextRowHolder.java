package com.helpshift.support.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One clickable text row of the FAQ lists. The row's tag tells the click listener what was
 * tapped.
 */
class TextRowHolder extends RecyclerView.ViewHolder {
    final TextView text;

    private TextRowHolder(TextView text) {
        super(text);
        this.text = text;
    }

    static TextRowHolder create(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextRowHolder(text);
    }

    void bind(CharSequence label, Object tag, android.view.View.OnClickListener listener) {
        text.setText(label);
        text.setTag(tag);
        text.setOnClickListener(listener);
    }
}

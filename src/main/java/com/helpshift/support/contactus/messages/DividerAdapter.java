/*
 * Binds divider rows in a conversation list. create inflates the divider layout, and bind shows or
 * hides the "closed" label and sets the divider's spoken description from the message's isClosed
 * flag. Both branches set visibility and description on every bind, so a recycled holder never
 * keeps the previous row's state.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bridge.StringDecoder;

import sdk.core.R;
import sdk.core.conversation.model.message.DividerMessage;

public class DividerAdapter extends MessageAdapter<DividerAdapter.DividerViewHolder, DividerMessage> {
    public DividerAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(DividerViewHolder holder, DividerMessage message) {
        String contentDescription;
        // A closed conversation shows the label and uses a decoded description. Otherwise the
        // label is removed from the layout (GONE) and the description comes from the divider
        // voice-over resource.
        if (message.isClosed) {
            holder.closedText.setVisibility(View.VISIBLE);
            contentDescription = StringDecoder.decode(5200);
        } else {
            holder.closedText.setVisibility(View.GONE);
            contentDescription = context.getString(R.string.hs__conversations_divider_voice_over);
        }
        holder.dividerView.setContentDescription(contentDescription);
    }

    @Override
    public DividerViewHolder create(ViewGroup parent) {
        View conversationDivider = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_divider_layout, parent, false);
        return new DividerViewHolder(conversationDivider);
    }

    /**
     * Looks up both child views once, at construction, so bind only writes to them.
     */
    public class DividerViewHolder extends RecyclerView.ViewHolder {
        private View dividerView;
        private TextView closedText;

        public DividerViewHolder(View itemView) {
            super(itemView);

            dividerView = itemView.findViewById(R.id.conversations_divider);
            closedText = (TextView)itemView.findViewById(R.id.conversation_closed_view);
        }
    }
}

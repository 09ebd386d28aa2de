/*
 * Binds plain system-text rows. create inflates the layout and caches the text view, and bind sets
 * the text plus a top margin that separates a group's first row from the rest.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.core.R;
import sdk.core.conversation.model.message.SystemMessage;

import com.helpshift.util.ViewUtils;

public class SystemMessageAdapter extends MessageAdapter<SystemMessageAdapter.SystemMessageViewHolder, SystemMessage> {
    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(SystemMessageViewHolder holder, SystemMessage message) {
        // First rows get an 18dp gap and all other rows 2dp, converted by dpToPx and truncated by
        // the int cast. The margin is reassigned on every bind because a recycled holder keeps the
        // last row's params.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (message.isFirst) {
            layoutParams.topMargin = (int) ViewUtils.dpToPx(context, 18.0f);
        } else {
            layoutParams.topMargin = (int) ViewUtils.dpToPx(context, 2.0f);
        }
        holder.itemView.setLayoutParams(layoutParams);
        holder.messageText.setText(message.getText());
    }

    @Override
    public SystemMessageViewHolder create(ViewGroup parent) {
        View systemMessageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_layout, parent, false);
        return new SystemMessageViewHolder(systemMessageView);
    }

    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView messageText;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);

            messageText = (TextView)itemView.findViewById(R.id.system_message);
        }
    }
}

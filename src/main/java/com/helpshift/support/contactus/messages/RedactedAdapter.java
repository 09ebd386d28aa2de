/*
 * Shows a status row saying that one or more messages in a conversation were redacted. create
 * inflates the layout and caches its text view, and bind chooses between a singular and a plural
 * string based on the message's redactedCount.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.core.R;
import sdk.core.conversation.model.message.RedactedMessage;

public class RedactedAdapter extends MessageAdapter<RedactedAdapter.RedactedViewHolder, RedactedMessage> {
    public RedactedAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(RedactedViewHolder holder, RedactedMessage message) {
        int redactedCount = message.redactedCount;
        String redactedString;
        // Only counts above 1 use the plural string, formatted with the count; for example, 3
        // gives the plural text filled with 3. A count of 1, 0 or any negative number falls
        // through to the singular text.
        if(redactedCount > 1) {
            redactedString = context.getString(R.string.hs__conversation_redacted_status_multiple, redactedCount);
        } else {
            redactedString = context.getString(R.string.hs__conversation_redacted_status);
        }

        holder.redactedText.setText(redactedString);
    }

    @Override
    public RedactedViewHolder create(ViewGroup parent) {
        View conversationRedactedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_conversation_redacted_layout, parent, false);
        return new RedactedViewHolder(conversationRedactedView);
    }

    public class RedactedViewHolder extends RecyclerView.ViewHolder {
        private TextView redactedText;

        public RedactedViewHolder(View itemView) {
            super(itemView);

            redactedText = (TextView)itemView.findViewById(R.id.conversation_redacted_view);
        }
    }
}

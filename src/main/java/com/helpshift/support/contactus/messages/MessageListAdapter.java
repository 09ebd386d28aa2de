/*
 * Maps each conversation message to one of ten row adapters by its runtime type, and hands row
 * creation and binding to that adapter. The view type number is the adapter's index in
 * rowAdapters, so getItemViewType and the array order must agree. The message list is read at each
 * call, never copied. Every row adapter shares the listener given at construction.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.domain.messages.SmartIntentMessage;

import sdk.core.conversation.model.message.DividerMessage;
import sdk.core.conversation.model.message.PublishIdMessage;
import sdk.core.conversation.model.message.RedactedMessage;
import sdk.core.conversation.model.message.ScreenshotMessage;
import sdk.core.conversation.model.message.SystemMessage;

import java.util.List;

/**
 * The conversation's list: each message is created and bound by the row adapter of its kind, and
 * all rows report to one listener.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference: changes the caller makes to this list show at the next count or bind, so
     * the caller must notify the adapter of them.
     */
    private final List<Object> messages;
    /**
     * Raw array of ten adapters, so their generic holder and message types are not checked when
     * binding.
     */
    private final MessageAdapter[] rowAdapters;

    public MessageListAdapter(Context context, List<Object> messages, MessageAdapter.MessageListener listener) {
        this.messages = messages;
        // The index of each row adapter is the view type of its messages (see getItemViewType).
        rowAdapters = new MessageAdapter[]{
                new RedactedAdapter(context),
                new DividerAdapter(context),
                new SystemMessageAdapter(context),
                new PublishIdAdapter(context),
                new UserQuaraToAdapter(context),
                new ImageMessageAdapter(context),
                new AttachmentMessageAdapter(context),
                new AdminActionCardAdapter(context),
                new ScreenshotMessageAdapter(context),
                new UserAttachmentAdapter(context)
        };
        // Done once here, so rows created later all report to the same listener.
        for (MessageAdapter rowAdapter : rowAdapters) {
            rowAdapter.setListener(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins, so a message that is an instance of two
        // listed types gets the earlier index. Example: a ScreenshotMessage fails the first eight
        // checks and gets 8, which selects ScreenshotMessageAdapter.
        Object message = messages.get(position);
        if (message instanceof RedactedMessage) {
            return 0;
        } else if (message instanceof DividerMessage) {
            return 1;
        } else if (message instanceof SystemMessage) {
            return 2;
        } else if (message instanceof PublishIdMessage) {
            return 3;
        } else if (message instanceof SmartIntentMessage) {
            return 4;
        } else if (message instanceof ImageMessage) {
            return 5;
        } else if (message instanceof app.core.conversation.domain.messages.AttachmentMessage) {
            return 6;
        } else if (message instanceof ActionCardMessage) {
            return 7;
        } else if (message instanceof ScreenshotMessage) {
            return 8;
        }
        // Anything unmatched, null included, goes to index 9, the UserAttachmentAdapter.
        return 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index into rowAdapters; only 0 to 9 are produced, matching the array's
        // ten entries.
        return rowAdapters[viewType].create(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type, so the adapter that created the holder also binds it;
        // the raw call passes the message unchecked.
        rowAdapters[holder.getItemViewType()].bind(holder, messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}

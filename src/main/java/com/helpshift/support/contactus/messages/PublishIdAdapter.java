/*
 * Renders the row that shows a conversation's publish id and exposes that id through a long-press
 * context menu. create inflates the layout and registers the holder as the label's context-menu
 * listener. bind sets the row spacing, the formatted header text and its spoken description. When
 * the menu is built, the id is read back by splitting the displayed text, so the header format
 * used in bind and the separator used in onCreateContextMenu must stay consistent.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bridge.StringDecoder;

import sdk.core.R;
import sdk.core.conversation.model.message.PublishIdMessage;

import com.helpshift.util.ViewUtils;

public class PublishIdAdapter extends MessageAdapter<PublishIdAdapter.PublishIdViewHolder, PublishIdMessage> {
    public PublishIdAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(PublishIdViewHolder holder, PublishIdMessage message) {
        // The cast assumes the row sits in a RecyclerView. The margin is rewritten on every bind
        // because recycled holders keep the previous row's params, so a row that was once first
        // would otherwise keep its 18dp gap.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (message.isFirst) {
            layoutParams.topMargin = (int) ViewUtils.dpToPx(context, 18.0f);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
        holder.publishIdText.setText(context.getString(R.string.hs__conversation_issue_id_header, message.publishId));

        String publishIdContentDesc = context.getString(R.string.hs__conversation_publish_id_voice_over, message.publishId);
        holder.publishIdText.setContentDescription(publishIdContentDesc);
    }

    @Override
    public PublishIdViewHolder create(ViewGroup parent) {
        View publishIdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_publish_id_layout, parent, false);
        PublishIdViewHolder publishIdViewHolder = new PublishIdViewHolder(publishIdView);
        // Registration happens once per holder here, not in bind, so rebinding never registers the
        // listener again.
        publishIdViewHolder.registerContextMenu();
        return publishIdViewHolder;
    }

    public class PublishIdViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        private final TextView publishIdText;

        public PublishIdViewHolder(View itemView) {
            super(itemView);
            publishIdText = (TextView) itemView.findViewById(R.id.issue_publish_id_label);
        }

        public void registerContextMenu() {
            publishIdText.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // With no listener set, the menu is left unchanged. Only the second piece of the split
            // text is passed on as the issue id. If the separator is absent, the split yields one
            // piece and nothing is added; any pieces after the second are ignored.
            if (listener != null) {
                String menuText = ((TextView)view).getText().toString();
                String[] textComponents = menuText.split(StringDecoder.decode(5156));
                if(textComponents.length > 1) {
                    String issueId = textComponents[1];
                    listener.onCreateMessageContextMenu(contextMenu, issueId);
                }
            }
        }
    }
}

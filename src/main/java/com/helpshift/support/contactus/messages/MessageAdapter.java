package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.ConversationMessage;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.domain.messages.MessageAuthor;
import app.resources.ResourceIds;

import sdk.core.conversation.model.message.AttachmentMessage;
import sdk.core.conversation.model.message.ScreenshotMessage;

import com.helpshift.util.ViewUtils;

/**
 * Creates and binds the rows of one kind of conversation message. Clicks, retries and context
 * menus of the rows go to the one listener the conversation screen sets.
 */
public abstract class MessageAdapter<VH extends RecyclerView.ViewHolder, M> {
    protected final Context context;
    protected MessageListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public abstract VH create(ViewGroup parent);

    public abstract void bind(VH holder, M message);

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A user's bubble keeps a fifth of the row free on its left, an agent's on its right.
     */
    protected void adjustUserMessageLayout(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = getSideGap();
        }
    }

    protected void adjustAdminMessageLayout(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = getSideGap();
        }
    }

    private int getSideGap() {
        return context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    /**
     * Tints the bubble with the agent's bubble colour or, for the user, the accent colour.
     */
    protected void applyContainerStyle(FrameLayout container, MessageAuthor author) {
        int colorAttr = author != null && author.isAdmin ? ResourceIds.hs__chatBubbleAdminBackgroundColor : ResourceIds.colorAccent;
        if (container.getBackground() != null) {
            ViewUtils.tintDrawable(context, container.getBackground(), colorAttr);
        }
    }

    protected void setUserDateText(TextView dateView, MessageAuthor author, String dateText) {
        dateView.setText(dateText);
    }

    /**
     * An agent's row names the agent before the date when the name is known.
     */
    protected void setAdminDateText(TextView dateView, MessageAuthor author, String dateText) {
        if (author != null && author.name != null && !author.name.isEmpty()) {
            dateView.setText(author.name + " " + dateText);
        } else {
            dateView.setText(dateText);
        }
    }

    protected String getContentDescription(ConversationMessage message) {
        MessageAuthor author = message.getAuthor();
        if (author != null && author.name != null && !author.name.isEmpty()) {
            return author.name + " " + message.getAccessibilityDate();
        }
        return message.getAccessibilityDate();
    }

    /**
     * What the rows report to the conversation screen.
     */
    public interface MessageListener {
        void onRetryClicked(int position);

        void onCreateMessageContextMenu(ContextMenu menu, String text);

        void onImageClicked(ImageMessage message);

        void onAttachmentClicked(app.core.conversation.domain.messages.AttachmentMessage message);

        void onActionCardClicked(ActionCardMessage message);

        void onScreenshotClick(ScreenshotMessage message);

        void onAttachmentClick(AttachmentMessage message);
    }
}

/*
 * Binds user-sent messages that carry a list of labels into RecyclerView rows. bind shows the
 * first two labels. The send status then sets the date text and colour, the spoken description,
 * the opacity, whether the labels are enabled, and whether a retry button appears. create applies
 * the user-side layout margins and registers the context menu once per row. The holder itself
 * handles retry clicks and context menus. It reports its adapter position for a retry, and the two
 * labels joined into one string for the menu.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;
import app.core.conversation.domain.messages.MessageAuthor;
import app.core.conversation.domain.messages.SendStatus;
import app.core.conversation.domain.messages.SmartIntentMessage;

import app.bridge.StringDecoder;

import com.helpshift.util.ViewUtils;

public class UserQuaraToAdapter extends MessageAdapter<UserQuaraToAdapter.QuaraToViewHolder,
        SmartIntentMessage> {

    public UserQuaraToAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(QuaraToViewHolder holder, SmartIntentMessage message) {
        final SendStatus status = message.getState();
        boolean enable = false;
        boolean showRetry = true;

        // Labels past the second are ignored; with fewer than two, the label views are left
        // unchanged.
        if (message.labels.size() >= 2) {
            holder.rootLabelView.setText(message.labels.get(0));
            holder.leafLabelView.setText(message.labels.get(1));
        }

        // Half opacity is the default; only SENT raises it to full.
        float alpha = 0.5f;
        int dateColor = ViewUtils.getThemeColor(context,
                android.R.attr.textColorSecondary);
        // A decoded default description; the unlisted-status branch also uses it as the date text.
        String contentDescription = StringDecoder.decode(12998);
        String dateText;
        // UNSENT_NOT_RETRYABLE shows the failure text in the error colour with no retry.
        // UNSENT_RETRYABLE is the same but keeps retry. SENDING shows the sending text with the
        // labels disabled. SENT shows the message date at full opacity. Any other status falls
        // back to the decoded text.
        switch (status) {
            case UNSENT_NOT_RETRYABLE:
                dateText = context.getString(SupportStringIds.hs__sending_fail_msg);
                contentDescription = context.getString(SupportStringIds.hs__user_failed_message_voice_over);
                dateColor = ViewUtils.getThemeColor(context, ResourceIds.hs__errorTextColor);
                showRetry = false;
                enable = true;
                break;
            // This is the only branch that leaves showRetry at its default of true, so the retry
            // button appears only for retryable failures.
            case UNSENT_RETRYABLE:
                dateText = context.getString(SupportStringIds.hs__sending_fail_msg);
                contentDescription = context.getString(SupportStringIds.hs__user_failed_message_voice_over);
                dateColor = ViewUtils.getThemeColor(context, ResourceIds.hs__errorTextColor);
                enable = true;
                break;
            // SENDING is the only status that leaves enable false, which disables both label views
            // while the message is in flight.
            case SENDING:
                dateText = context.getString(SupportStringIds.hs__sending_msg);
                contentDescription = context.getString(SupportStringIds.hs__user_sending_message_voice_over);
                showRetry = false;
                break;
            case SENT:
                dateText = message.getDisplayedDate();
                // The voice-over uses the accessibility form of the date, not the displayed date
                // text.
                contentDescription = context.getString(SupportStringIds.hs__user_sent_message_voice_over, message.getAccessibilityDate());
                alpha = 1.0f;
                showRetry = false;
                enable = true;
                break;
            default:
                dateText = contentDescription;
                showRetry = false;
                enable = true;
                break;
        }

        holder.messageLayout.setContentDescription(contentDescription);
        holder.dateView.setTextColor(dateColor);
        holder.messageContainer.setAlpha(alpha);
        holder.rootLabelView.setEnabled(enable);
        holder.leafLabelView.setEnabled(enable);
        setViewVisible(holder.retryButton, showRetry);
        MessageAuthor author = message.getAuthor();
        // The container style and the date text are both chosen from the message author by
        // MessageAdapter helpers.
        applyContainerStyle(holder.messageContainer, author);
        setUserDateText(holder.dateView, author, dateText);

        // The holder itself handles retry clicks, and the handler is cleared whenever retry is
        // hidden so a recycled row cannot trigger it.
        if (showRetry) {
            holder.retryButton.setOnClickListener(holder);
        } else {
            holder.retryButton.setOnClickListener(null);
        }
    }

    @Override
    public QuaraToViewHolder create(ViewGroup parent) {
        // Unlike the other adapters here, the inflater comes from the parent's context rather than
        // the adapter's.
        final QuaraToViewHolder holder = new QuaraToViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.hs__msg_smart_intent_txt_user,
                        parent, false));
        // Margins are adjusted once per created row, not on every bind.
        adjustUserMessageLayout(holder.messageContainer.getLayoutParams());
        holder.registerContextMenu();
        return holder;
    }

    protected final class QuaraToViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
        public final TextView rootLabelView;
        public final TextView leafLabelView;
        public final TextView dateView;
        public final FrameLayout messageContainer;
        public final ImageView retryButton;
        public final View messageLayout;

        public QuaraToViewHolder(View itemView) {
            super(itemView);
            rootLabelView = (TextView) itemView.findViewById(ViewIds.smart_intent_root_label);
            leafLabelView = (TextView) itemView.findViewById(ViewIds.smart_intent_leaf_label);
            dateView = (TextView) itemView.findViewById(ViewIds.user_date_text);
            messageContainer = (FrameLayout) itemView.findViewById(ViewIds.user_message_container);
            retryButton = (ImageView) itemView.findViewById(ViewIds.user_message_retry_button);
            messageLayout = itemView.findViewById(ViewIds.smart_intent_user_message_layout);
        }

        public void registerContextMenu() {
            // Long-pressing the message layout then calls onCreateContextMenu below.
            messageLayout.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Sends the holder's current adapter position, which RecyclerView reports as
                // NO_POSITION when the row is no longer bound to one.
                listener.onRetryClicked(getAdapterPosition());
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The menu text is the root label, a decoded separator and the leaf label, read
                // from the views as currently bound.
                String text = rootLabelView.getText() + StringDecoder.decode(3293) + leafLabelView.getText();
                listener.onCreateMessageContextMenu(menu, text);
            }
        }
    }
}

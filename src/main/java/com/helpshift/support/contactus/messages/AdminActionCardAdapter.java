/*
 * Binds action card messages into RecyclerView rows. create inflates the row layout, and the
 * holder looks up its views once. bind then runs for each shown position. It picks the visibility
 * of the image area, title, separator and progress bar from the message's download state and
 * whether it has a title, and loads the image once it is downloaded. It also wires the action
 * button to the adapter's listener and sets the date and spoken descriptions. The context,
 * listener and the visibility and layout helpers come from MessageAdapter.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.MessageAuthor;

import com.helpshift.support.image.ImageLoader;

public class AdminActionCardAdapter extends MessageAdapter<AdminActionCardAdapter.ActionCardViewHolder,
        ActionCardMessage> {
    public AdminActionCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(ActionCardViewHolder holder, final ActionCardMessage message) {
        boolean shouldShowTitle = message.hasTitle();

        // Holders are recycled, so the placeholder is reset first; otherwise an earlier row's
        // image could show on a card whose image has not arrived.
        holder.imageView.setImageResource(DrawableIds.hs__placeholder_image);
        boolean shouldShowImage = false;
        boolean showProgress = true;
        // IMAGE_DOWNLOADING shows the image area with progress. IMAGE_DOWNLOADED loads the image
        // and hides progress. DOWNLOAD_NOT_STARTED shows the placeholder without progress. Any
        // other state hides both the image area and the progress bar.
        switch (message.downloadState) {
            case IMAGE_DOWNLOADING:
                shouldShowImage = true;
                break;
            case IMAGE_DOWNLOADED:
                ImageLoader.getInstance().display(message.actionCard.imageUrl, holder.imageView, context.getResources().getDrawable(DrawableIds.hs__placeholder_image));
                // falls through
            case DOWNLOAD_NOT_STARTED:
                showProgress = false;
                shouldShowImage = true;
                break;
            default:
                showProgress = false;
                break;
        }

        setViewVisible(holder.imageContainer, shouldShowImage);
        setViewVisible(holder.titleView, shouldShowTitle);
        setViewVisible(holder.separatorView, shouldShowTitle);
        setViewVisible(holder.progressBar, showProgress);

        // A new click listener captures this bind's message, so a recycled holder reports the card
        // it now shows. The listener is called without a null check.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionCardClicked(message);
            }
        });

        // Title text is written only when the title is shown. A hidden title keeps whatever text
        // the recycled view last had.
        if (shouldShowTitle) {
            holder.titleView.setText(message.actionCard.title);
            holder.titleView.setContentDescription(message.actionCard.title);
        }

        MessageAuthor msgAuth = message.getAuthor();

        setAdminDateText(holder.dateView, msgAuth, message.getDisplayedDate());
        holder.actionButton.setText(message.actionCard.action.title);
        holder.actionButton.setContentDescription(message.actionCard.action.title);
        // The whole card container gets the combined description built by MessageAdapter, and the
        // button keeps its own action title.
        holder.actionContainer.setContentDescription(getContentDescription(message));
        // Margins are adjusted on the card's layout params only when the message asks for it.
        if (message.shouldAdjustMargins()) {
            adjustAdminMessageLayout(holder.cardView.getLayoutParams());
        }
    }

    @Override
    public ActionCardViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(context).inflate(LayoutIds
                        .hs__msg_admin_action_card,
                parent,
                false);
        return new ActionCardViewHolder(view);
    }


    /**
     * Finds every sub-view once at creation, so bind never searches the view tree.
     */
    protected final class ActionCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView dateView;
        public final TextView actionButton;
        public final ProgressBar progressBar;
        public final ImageView imageView;
        public final View imageContainer;
        public final View separatorView;
        public final View actionContainer;
        public final View cardView;

        public ActionCardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.action_card_title);
            dateView = (TextView) itemView.findViewById(ViewIds.admin_date_text);
            actionButton = (TextView) itemView.findViewById(ViewIds.action_card_action);
            progressBar = (ProgressBar) itemView.findViewById(ViewIds.download_progressbar);
            imageView = (ImageView) itemView.findViewById(ViewIds.action_card_imageview);
            imageContainer = itemView.findViewById(ViewIds.action_card_imageview_container);
            separatorView = itemView.findViewById(ViewIds.action_card_separator);
            actionContainer = itemView.findViewById(ViewIds.action_card_container);
            cardView = itemView.findViewById(ViewIds.action_card_cardview);
        }

    }
}

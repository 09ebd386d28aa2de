/*
 * Binds a user's screenshot message row, which holds the image, a status/date line, a progress
 * spinner, a retry button and accessibility descriptions. bind first sets locals for an unsent,
 * dimmed image and lets the status switch override them. It then writes every view from those
 * locals, so a recycled holder has each field reset. The holder doubles as the retry click
 * listener and forwards its adapter position to the inherited listener, while a tap on a sent,
 * loaded image reports the message itself.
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

import app.bridge.StringDecoder;

import sdk.core.R;
import sdk.core.conversation.model.message.DisplayOptions;
import sdk.core.conversation.model.message.ScreenshotMessage;

import com.helpshift.support.helpers.UiHelper;
import com.helpshift.support.image.ImageLoader;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.util.EmptyChecks;

public class ScreenshotMessageAdapter extends MessageAdapter<ScreenshotMessageAdapter.ScreenshotViewHolder, ScreenshotMessage> {
    public ScreenshotMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenshotViewHolder holder, ScreenshotMessage message) {
        String imagePath = message.getImagePath();
        int dateTextColor = UiHelper.getColorFromAttr(context, android.R.attr.textColorSecondary);
        // A null or empty path hides the image. In the SENT case it also turns the spinner on and
        // keeps taps disabled.
        boolean showImage = !EmptyChecks.isEmpty(imagePath);
        String dateText = null;
        // These defaults describe a not-yet-sent item at half opacity. Any status not listed in
        // the switch keeps them, leaving dateText null with no spinner, no retry and no click.
        float alpha = 0.5f;
        boolean showRetryImage = false;
        boolean showProgressbar = false;
        boolean enableOnClick = false;
        String imgContentDesc = StringDecoder.decode(5276);
        String rootContentDesc = imgContentDesc;
        View.OnClickListener retryAction = null;
        switch (message.status) {
            case UNSENT_RETRYABLE:
                showRetryImage = true;
                // The holder itself becomes the retry listener, so a tap reaches onRetryClicked
                // with the row's adapter position at that moment.
                retryAction = holder;
                dateText = context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = UiHelper.getColorFromAttr(context, R.attr.hs__errorTextColor);
                rootContentDesc = context.getString(R.string.hs__user_failed_message_voice_over);
                break;
            case UNSENT_NOT_RETRYABLE:
                // A non-retryable failure gets no retry button. Its text depends on whether the
                // file type was flagged as unsupported.
                dateText = message.fileTypeUnsupported ? context.getString(R.string.hs__file_type_unsupported) : context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = UiHelper.getColorFromAttr(context, R.attr.hs__errorTextColor);
                rootContentDesc = context.getString(R.string.hs__user_failed_message_voice_over);
                break;
            case SENDING:
                showProgressbar = true;
                dateText = context.getResources().getString(R.string.hs__sending_msg);
                rootContentDesc = context.getString(R.string.hs__user_sending_message_voice_over);
                break;
            case SENT:
                // For SENT with a null path, showImage is false, so the spinner shows, the image
                // is hidden and clicks stay off. A non-empty path reverses all three.
                showProgressbar = !showImage;
                dateText = message.getDateText();
                alpha = 1.0f;
                enableOnClick = showImage;
                rootContentDesc = context.getString(R.string.hs__user_sent_message_voice_over, message.getTimeText());
                imgContentDesc = context.getString(R.string.hs__image_downloaded_voice_over);
                break;
        }
        DisplayOptions displayOptions = message.getDisplayOptions();
        // The loader is called even when the path is empty, with the placeholder drawable as
        // fallback; showImage then decides visibility.
        ImageLoader.getInstance().display(imagePath, holder.attachmentImage, context.getResources().getDrawable(R.drawable.hs__placeholder_image));
        holder.attachmentImage.setAlpha(alpha);
        setViewVisible(holder.attachmentImage, showImage);
        // Text and colour are written only when status is shown. Otherwise stale text from a
        // recycled row may remain, but the setViewVisible call below hides it.
        holder.dateText.setVisibility(View.VISIBLE);
        if (displayOptions.shouldShowStatus()) {
            holder.dateText.setText(dateText);
            holder.dateText.setTextColor(dateTextColor);
        }
        setViewVisible(holder.dateText, displayOptions.shouldShowStatus());
        setViewVisible(holder.progressBar, showProgressbar);
        // Listeners are set or cleared on every bind, so a recycled row cannot keep a retry or
        // open action from its previous message.
        setViewVisible(holder.retryButton, showRetryImage);
        ImageView retryButton = holder.retryButton;
        if (showRetryImage) {
            retryButton.setOnClickListener(retryAction);
        } else {
            retryButton.setOnClickListener(null);
        }
        if (enableOnClick) {
            // A new listener is created on each bind and captures this message, so a tap reports
            // the message the row currently shows.
            holder.attachmentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onScreenshotClick(message);
                }
            });
        } else {
            holder.attachmentImage.setOnClickListener(null);
        }
        holder.messageLayout.setContentDescription(rootContentDesc);
        holder.attachmentImage.setContentDescription(imgContentDesc);
    }

    @Override
    public ScreenshotViewHolder create(ViewGroup parent) {
        View screenshotMessageView = LayoutInflater.from(context).inflate(R.layout.hs__msg_screenshot_status, parent, false);
        return new ScreenshotViewHolder(screenshotMessageView);
    }

    /**
     * It is an inner class so it can read the adapter's context and listener. The constructor
     * tints the spinner's indeterminate drawable with the accent colour once per holder.
     */
    protected final class ScreenshotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ProgressBar progressBar;
        public final View messageLayout;
        public final HSRoundedImageView attachmentImage;
        public final TextView dateText;
        public final ImageView retryButton;


        public ScreenshotViewHolder(View itemView) {
            super(itemView);
            this.messageLayout = itemView.findViewById(R.id.user_image_message_layout);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.upload_attachment_progressbar);
            this.attachmentImage = (HSRoundedImageView)itemView.findViewById(R.id.user_attachment_imageview);
            this.dateText = (TextView)itemView.findViewById(R.id.date);
            this.retryButton = (ImageView)itemView.findViewById(R.id.user_message_retry_button);
            UiHelper.tintAccent(context, progressBar.getIndeterminateDrawable());
        }

        @Override
        public void onClick(View view) {
            // Skips the callback when no listener is set. getAdapterPosition gives the row's
            // position at click time rather than at bind time.
            if(listener != null) {
                listener.onRetryClicked(getAdapterPosition());
            }
        }
    }
}

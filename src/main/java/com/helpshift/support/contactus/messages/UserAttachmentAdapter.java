/*
 * Binds a user's generic file attachment row through both upload states (sending, sent, failed)
 * and download states (not started, downloading). bind starts from local defaults, lets the status
 * switch override them, and then writes every view, so recycled holders are fully reset. The
 * holder acts as the retry click listener and forwards its adapter position. A tap on the
 * attachment reports the message to the inherited listener, but only in the SENT and
 * DOWNLOAD_NOT_STARTED states. The constructor tints the download foreground, spinner and icon
 * once per holder.
 */
package com.helpshift.support.contactus.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.bridge.StringDecoder;

import sdk.core.R;
import sdk.core.conversation.model.message.AttachmentMessage;
import sdk.core.conversation.model.message.DisplayOptions;

import com.helpshift.support.helpers.UiHelper;
import com.helpshift.util.ViewUtils;

public class UserAttachmentAdapter extends MessageAdapter<UserAttachmentAdapter.AttachmentViewHolder, AttachmentMessage> {

    public UserAttachmentAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(AttachmentViewHolder holder, AttachmentMessage message) {
        // The defaults show the attachment icon and nothing else, at half opacity, with normal
        // text colours and the date and size taken from the message. One decoded string serves as
        // all three accessibility descriptions until a case replaces them.
        boolean displayDownloadView = false;
        boolean displayAttachmentIcon = true;
        boolean displayProgressbar = false;
        boolean displayRetryIcon = false;
        boolean enableOnClick = false;
        float alpha = 0.5f;

        int fileNameTextColor = UiHelper.getColorFromAttr(context, android.R.attr.textColorPrimary);
        int dateTextColor = UiHelper.getColorFromAttr(context, android.R.attr.textColorSecondary);
        String date = message.getDateText();
        String fileSize = message.getFileSize();
        View.OnClickListener retryAction = null;
        String rootContentDesc = StringDecoder.decode(5103);
        String imgContentDesc = rootContentDesc;
        String retryBtnContentDesc = rootContentDesc;

        switch (message.status) {
            case UNSENT_NOT_RETRYABLE:
                // A failure with no retry stays dimmed, is not clickable and shows its status in
                // the error colour. The text reads "unsupported type" when the message is flagged
                // as such, and a generic failure otherwise.
                date = message.fileTypeUnsupported ? context.getString(R.string.hs__file_type_unsupported) : context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = UiHelper.getColorFromAttr(context, R.attr.hs__errorTextColor);
                rootContentDesc = context.getString(R.string.hs__user_attachment_rejected_voice_over);
                imgContentDesc = context.getString(R.string.hs__attachment_name_voice_over, message.fileName, message.getFileSize());
                break;
            case SENT:
                // Sent attachments are fully opaque and clickable, and their file name takes the
                // accent colour.
                enableOnClick = true;
                alpha = 1.0f;
                fileNameTextColor = UiHelper.getColorFromAttr(context, R.attr.colorAccent);
                rootContentDesc = context.getString(R.string.hs__user_sent_message_voice_over, message.getTimeText());
                imgContentDesc = context.getString(R.string.hs__attachment_downloaded__voice_over, message.fileName);
                break;
            case UNSENT_RETRYABLE:
                // Only this case shows the retry button and gives it its own description. In every
                // other case the hidden button keeps the shared default description.
                displayRetryIcon = true;
                retryAction = holder;
                date = context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = UiHelper.getColorFromAttr(context, R.attr.hs__errorTextColor);
                rootContentDesc = context.getString(R.string.hs__user_failed_message_voice_over);
                retryBtnContentDesc = context.getString(R.string.hs__retry_button_voice_over);
                imgContentDesc = context.getString(R.string.hs__attachment_name_voice_over, message.fileName, message.getFileSize());
                break;
            case DOWNLOAD_NOT_STARTED:
                // The download button replaces the attachment icon, the row is fully opaque, and
                // taps report the message to the listener.
                enableOnClick = true;
                displayDownloadView = true;
                displayAttachmentIcon = false;
                alpha = 1.0f;
                rootContentDesc = context.getString(R.string.hs__user_sent_message_voice_over, message.getTimeText());
                imgContentDesc = context.getString(R.string.hs__attachment_not_downloaded_voice_over, message.fileName, message.getFileSize());
                break;
            case DOWNLOADING:
                displayProgressbar = true;
                displayAttachmentIcon = false;
                alpha = 1.0f;
                rootContentDesc = context.getString(R.string.hs__user_sent_message_voice_over, message.getTimeText());
                imgContentDesc = context.getString(R.string.hs__attachment_downloading_voice_over, message.fileName, message.getDownloadText(), message.getFileSize());
                // While downloading, the size line shows the download text instead of the file
                // size; the spoken description includes both.
                fileSize = message.getDownloadText();
                break;
            case SENDING:
                // While sending, a spinner takes the icon's place and the status reads "sending".
                // The row stays dimmed and is not clickable.
                displayProgressbar = true;
                date = context.getResources().getString(R.string.hs__sending_msg);
                displayAttachmentIcon = false;
                rootContentDesc = context.getString(R.string.hs__user_sending_message_voice_over);
                break;
            // Any other status hides the icon and shows none of the other controls. Only the name,
            // size and default date remain, at half opacity.
            default:
                displayAttachmentIcon = false;
                break;
        }

        DisplayOptions displayOptions = message.getDisplayOptions();
        // Every control's visibility is set on each bind, so recycled rows drop the previous
        // message's state.
        setViewVisible(holder.downloadButton, displayDownloadView);
        setViewVisible(holder.attachmentIcon, displayAttachmentIcon);
        setViewVisible(holder.progressBar, displayProgressbar);
        setViewVisible(holder.retryButton, displayRetryIcon);
        setViewVisible(holder.dateText, displayOptions.shouldShowStatus());
        holder.attachmentLayout.setAlpha(alpha);
        holder.fileNameText.setText(message.fileName);
        holder.fileSizeText.setText(fileSize);
        holder.fileNameText.setTextColor(fileNameTextColor);
        // The date text and colour are written only when status is shown; otherwise the date view
        // is hidden by the visibility call above.
        if (displayOptions.shouldShowStatus()) {
            holder.dateText.setText(date);
            holder.dateText.setTextColor(dateTextColor);
        }
        ImageView retryButton = holder.retryButton;
        if (displayRetryIcon) {
            retryButton.setOnClickListener(retryAction);
        } else {
            retryButton.setOnClickListener(null);
        }
        // Only SENT and DOWNLOAD_NOT_STARTED reach this branch with clicks enabled. A new listener
        // per bind captures this message, so a tap reports the current row's message.
        if (enableOnClick) {
            holder.attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAttachmentClick(message);
                }
            });
        } else {
            holder.attachmentLayout.setOnClickListener(null);
        }


        holder.attachmentContainer.setContentDescription(rootContentDesc);
        holder.attachmentLayout.setContentDescription(imgContentDesc);
        holder.retryButton.setContentDescription(retryBtnContentDesc);
    }

    @Override
    public AttachmentViewHolder create(ViewGroup parent) {
        View userAttachmentView = LayoutInflater.from(context).inflate(R.layout.hs__msg_user_attachment_generic, parent, false);
        return new AttachmentViewHolder(userAttachmentView);
    }

    /**
     * Caches every child view once, and is an inner class so that bind and onClick can use the
     * adapter's context and listener.
     */
    protected final class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View attachmentLayout;
        public final View attachmentContainer;
        public final TextView fileNameText;
        public final TextView fileSizeText;
        public final View downloadButton;
        public final ProgressBar progressBar;
        public final ImageView attachmentIcon;
        public final TextView dateText;
        public final ImageView retryButton;


        public AttachmentViewHolder(View itemView) {
            super(itemView);
            this.attachmentLayout = itemView.findViewById(R.id.user_attachment_message_layout);
            this.attachmentContainer = itemView.findViewById(R.id.user_attachment_container);
            this.fileNameText = (TextView)itemView.findViewById(R.id.attachment_file_name);
            this.fileSizeText = (TextView)itemView.findViewById(R.id.attachment_file_size);
            this.downloadButton = itemView.findViewById(R.id.download_button);
            this.progressBar = (ProgressBar)itemView.findViewById(R.id.progress);
            this.attachmentIcon = (ImageView)itemView.findViewById(R.id.attachment_icon);
            this.dateText = (TextView)itemView.findViewById(R.id.date);
            this.retryButton = (ImageView)itemView.findViewById(R.id.user_message_retry_button);

            // The download foreground image is tinted with the chat-bubble media background
            // attribute, while the spinner and attachment icon get the accent colour.
            ImageView imageView = (ImageView)itemView.findViewById(R.id.hs_download_foreground_view);
            Drawable downloadForegroundDrawable = imageView.getDrawable();
            ViewUtils.tintDrawable(context, downloadForegroundDrawable, R.attr.hs__chatBubbleMediaBackgroundColor);

            UiHelper.tintAccent(context, progressBar.getIndeterminateDrawable());
            UiHelper.tintAccent(context, attachmentIcon.getDrawable());
        }

        @Override
        public void onClick(View view) {
            // Skips the callback when no listener is set. The position is read at click time, so
            // it reflects any shifts in the list since bind.
            if(listener != null) {
                listener.onRetryClicked(getAdapterPosition());
            }
        }
    }
}

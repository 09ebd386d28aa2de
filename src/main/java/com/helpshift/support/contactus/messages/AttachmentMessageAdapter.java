/*
 * Binds generic file attachment messages into RecyclerView rows. In bind, the download state picks
 * several things: whether the download button, file icon and progress bar show, the file-name
 * colour, the size text and the spoken description. A tap on the message forwards to the adapter's
 * listener when one is set. The holder tints the background drawables, progress bar and icon once,
 * when the row is created.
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

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;
import app.core.conversation.domain.messages.AttachmentMessage;

import app.bridge.StringDecoder;

import com.helpshift.support.helpers.UiHelper;
import com.helpshift.util.ViewUtils;

public class AttachmentMessageAdapter extends MessageAdapter<AttachmentMessageAdapter.AttachmentViewHolder, AttachmentMessage> {

    public AttachmentMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(AttachmentViewHolder holder, final AttachmentMessage message) {
        // The full file size is the default text; only the downloading state replaces it.
        String fileSize = message.getFileSize();
        boolean shouldShowDownload = false;
        boolean showProgress = false;
        boolean showIcon = true;
        // The primary text colour is the default; the accent colour replaces it only after
        // download.
        int fileNameColor = UiHelper.getColorFromAttr(context, android.R.attr.textColorPrimary);
        String contentDescription;
        // DOWNLOAD_NOT_STARTED shows the download button with no icon. DOWNLOADING shows progress
        // and the downloaded-so-far size with no icon. DOWNLOADED shows the icon and the
        // accent-coloured name. Any other state shows none of the three and uses a decoded
        // fallback description.
        switch (message.downloadState) {
            case DOWNLOAD_NOT_STARTED:
                shouldShowDownload = true;
                showIcon = false;
                // The voice-over string is filled in with the file name and the full size.
                contentDescription = context.getString(SupportStringIds.hs__attachment_not_downloaded_voice_over, message.fileName, message.getFileSize());
                break;
            case DOWNLOADING:
                fileSize = message.getDownloadedSizeText();
                showProgress = true;
                showIcon = false;
                // The arguments fill the voice-over with file name, download progress and full
                // size, in that order.
                contentDescription = context.getString(SupportStringIds.hs__attachment_downloading_voice_over, message.fileName, message.getDownloadProgress(), message.getFileSize());
                break;
            case DOWNLOADED:
                fileNameColor = UiHelper.getColorFromAttr(context, ResourceIds.colorAccent);
                contentDescription = context.getString(SupportStringIds.hs__attachment_downloaded__voice_over, message.fileName);
                break;
            default:
                contentDescription = StringDecoder.decode(5038);
                showIcon = false;
                break;
        }
        setViewVisible(holder.downloadButton, shouldShowDownload);
        setViewVisible(holder.iconView, showIcon);
        setViewVisible(holder.progressBar, showProgress);
        holder.fileNameView.setText(message.fileName);
        holder.fileSizeView.setText(fileSize);
        holder.fileNameView.setTextColor(fileNameColor);
        // The null check runs at click time, so a listener set after binding still receives taps.
        holder.messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttachmentClicked(message);
                }
            }
        });
        // The message view gets the state-specific description, while the outer layout gets the
        // shared one from MessageAdapter.
        holder.messageView.setContentDescription(contentDescription);
        holder.attachmentLayout.setContentDescription(getContentDescription(message));
        // Margins are adjusted only when the message asks for it.
        if (message.shouldAdjustMargins()) {
            adjustAdminMessageLayout(holder.messageView.getLayoutParams());
        }
    }

    @Override
    public AttachmentViewHolder create(ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(LayoutIds
                        .hs__msg_attachment_generic,
                parent,
                false);
        return new AttachmentViewHolder(view);
    }


    /**
     * The tinting happens in the constructor, so it runs once for each inflated row rather than on
     * every bind.
     */
    protected final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileNameView;
        public final TextView fileSizeView;
        public final View messageView;
        public final View downloadButton;
        public final ProgressBar progressBar;
        public final View attachmentLayout;
        public final ImageView iconView;

        public AttachmentViewHolder(View view) {
            super(view);
            attachmentLayout = view.findViewById(ViewIds.admin_attachment_message_layout);
            fileNameView = (TextView) view.findViewById(ViewIds.attachment_file_name);
            fileSizeView = (TextView) view.findViewById(ViewIds.attachment_file_size);
            messageView = view.findViewById(ViewIds.admin_message);
            downloadButton = view.findViewById(ViewIds.download_button);
            progressBar = (ProgressBar) view.findViewById(ViewIds.progress);
            iconView = (ImageView) view.findViewById(ViewIds.attachment_icon);

            // The foreground image is only tinted and is not kept in a field, since bind never
            // touches it.
            ImageView attachmentBackground = (ImageView)view.findViewById(ViewIds.hs_download_foreground_view);
            int colorFilter = ResourceIds.hs__chatBubbleMediaBackgroundColor;
            ViewUtils.tintDrawable(context, attachmentBackground.getDrawable(), colorFilter);
            ViewUtils.tintDrawable(context, messageView.getBackground(), colorFilter);

            // The accent tint goes on the indeterminate drawable, which is the one an
            // indeterminate bar draws.
            UiHelper.tintAccent(context, progressBar.getIndeterminateDrawable());
            UiHelper.tintAccent(context, iconView.getDrawable());
        }

    }
}

/*
 * Binds image attachment messages into RecyclerView rows. bind turns the download state into
 * flags: whether the overlay container, progress bar and download button show, whether the image
 * is dimmed, and whether it is clickable. It also picks which path (thumbnail, full image or none)
 * goes to the shared ImageLoader, along with the size text and spoken description. The same click
 * handler serves the download button and the image, and forwards to the adapter's listener. Views
 * are looked up and tinted once in the holder.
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
import app.resources.ResourceIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;
import app.core.conversation.domain.messages.ImageMessage;

import app.bridge.StringDecoder;

import com.helpshift.support.helpers.UiHelper;
import com.helpshift.support.image.ImageLoader;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.util.ViewUtils;

public class ImageMessageAdapter extends MessageAdapter<ImageMessageAdapter.ImageViewHolder, ImageMessage> {

    public ImageMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bind(ImageViewHolder holder, final ImageMessage message) {
        // Stays null for THUMBNAIL_DOWNLOADING, DOWNLOAD_NOT_STARTED and any unlisted state, so
        // display receives no path for those.
        String thumbnailUrl = null;
        String fileSize = message.getFileSize();
        boolean shouldShowContainers = false;
        boolean shouldShowProgress = false;
        boolean shouldShowDownload = false;
        boolean coverImage = false;
        boolean imageClickable = false;
        String contentDescription;

        // For example, IMAGE_DOWNLOADING gives a visible overlay with progress, the thumbnail
        // dimmed to 0.25, the downloaded-size text and no click. IMAGE_DOWNLOADED gives no
        // overlay, full opacity, the full image path and a clickable image.
        switch (message.downloadState) {
            // These flags match DOWNLOAD_NOT_STARTED exactly: a download button over a dimmed,
            // clickable image with no path loaded.
            case THUMBNAIL_DOWNLOADING:
                shouldShowContainers = true;
                shouldShowDownload = true;
                coverImage = true;
                imageClickable = true;
                contentDescription = context.getString(SupportStringIds.hs__image_not_downloaded_voice_over, message.getFileSize());
                break;
            case IMAGE_DOWNLOADING:
                shouldShowContainers = true;
                shouldShowProgress = true;
                coverImage = true;
                thumbnailUrl = message.getThumbnailPath();
                fileSize = message.getDownloadedSizeText();
                contentDescription = context.getString(SupportStringIds.hs__image_downloading_voice_over, message.getDownloadProgress(), message.getFileSize());
                break;
            case DOWNLOAD_NOT_STARTED:
                shouldShowContainers = true;
                shouldShowDownload = true;
                coverImage = true;
                imageClickable = true;
                contentDescription = context.getString(SupportStringIds.hs__image_not_downloaded_voice_over, message.getFileSize());
                break;
            // Same as the not-downloaded cases, except the thumbnail path is now loaded under the
            // dimmed overlay.
            case THUMBNAIL_DOWNLOADED:
                shouldShowContainers = true;
                shouldShowDownload = true;
                coverImage = true;
                imageClickable = true;
                thumbnailUrl = message.getThumbnailPath();
                contentDescription = context.getString(SupportStringIds.hs__image_not_downloaded_voice_over, message.getFileSize());
                break;
            case IMAGE_DOWNLOADED:
                imageClickable = true;
                thumbnailUrl = message.getImagePath();
                contentDescription = context.getString(SupportStringIds.hs__image_downloaded_voice_over);
                break;
            // Any unlisted state shows progress yet keeps the image clickable, with a decoded
            // fallback description.
            default:
                shouldShowContainers = true;
                shouldShowProgress = true;
                coverImage = true;
                imageClickable = true;
                contentDescription = StringDecoder.decode(5013);
                break;
        }
        setViewVisible(holder.downloadProgressContainer, shouldShowContainers);
        setViewVisible(holder.downloadButton, shouldShowDownload);
        setViewVisible(holder.progressBar, shouldShowProgress);

        // coverImage is false only for IMAGE_DOWNLOADED, so every other state draws the image at
        // quarter opacity.
        holder.imageView.setAlpha(coverImage ? 0.25f : 1.0f);
        // The size label is shown in every state.
        setViewVisible(holder.fileSizeView, true);

        // Runs in every state, so a recycled image view always gets a new request, with null where
        // no path applies.
        ImageLoader.getInstance().display(thumbnailUrl, holder.imageView, context.getResources().getDrawable(DrawableIds.hs__placeholder_image));
        holder.fileSizeView.setText(fileSize);
        // One handler is shared by both targets, and the listener is checked for null only when a
        // click happens.
        View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClicked(message);
                }
            }
        };

        // A null handler is set explicitly in the other branch, so a recycled holder cannot keep
        // the previous row's handler.
        if (shouldShowDownload) {
            holder.downloadButton.setOnClickListener(clickHandler);
        } else {
            holder.downloadButton.setOnClickListener(null);
        }
        // IMAGE_DOWNLOADING is the only state that leaves the image without a handler.
        if (imageClickable) {
            holder.imageView.setOnClickListener(clickHandler);
        } else {
            holder.imageView.setOnClickListener(null);
        }
        holder.imageView.setContentDescription(contentDescription);
        holder.layout.setContentDescription(getContentDescription(message));
        // Margins go on the message container's layout params, and only when the message asks for
        // it.
        if (message.shouldAdjustMargins()) {
            adjustAdminMessageLayout(holder.messageContainer.getLayoutParams());
        }
    }

    @Override
    public ImageViewHolder create(ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(LayoutIds
                        .hs__msg_attachment_image,
                parent,
                false);
        return new ImageViewHolder(view);
    }


    /**
     * The foreground and progress drawables are tinted once at creation. The rounded image view is
     * kept under its own type.
     */
    protected final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final View messageContainer;
        public final HSRoundedImageView imageView;
        public final View downloadButton;
        public final TextView fileSizeView;
        public final View downloadProgressContainer;
        public final ProgressBar progressBar;
        public final View layout;

        public ImageViewHolder(View view) {
            super(view);
            layout = view.findViewById(ViewIds.admin_image_message_layout);
            imageView = (HSRoundedImageView) view.findViewById(ViewIds.admin_attachment_imageview);
            downloadButton = view.findViewById(ViewIds.download_button);
            downloadProgressContainer = view.findViewById(ViewIds.download_progressbar_container);
            progressBar = (ProgressBar) view.findViewById(ViewIds.download_attachment_progressbar);
            fileSizeView = (TextView) view.findViewById(ViewIds.attachment_file_size);
            messageContainer = view.findViewById(ViewIds.admin_image_attachment_message_container);

            ImageView attachmentBackground = (ImageView)view.findViewById(ViewIds.hs_download_foreground_view);
            int colorFilter = ResourceIds.hs__chatBubbleMediaBackgroundColor;
            ViewUtils.tintDrawable(context, attachmentBackground.getDrawable(), colorFilter);

            UiHelper.tintAccent(context, progressBar.getIndeterminateDrawable());

        }

    }
}

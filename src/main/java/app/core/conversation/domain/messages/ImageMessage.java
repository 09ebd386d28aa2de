package app.core.conversation.domain.messages;

/**
 * An image an agent attached: a thumbnail is fetched first, the full image on request.
 */
public class ImageMessage extends AttachmentMessage {
    public String thumbnailPath;
    public String imagePath;

    public ImageMessage(MessageAuthor author, String displayedDate, String accessibilityDate, boolean adjustMargins,
                        String fileName, long size, DownloadState downloadState) {
        super(author, displayedDate, accessibilityDate, adjustMargins, fileName, size, downloadState);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}

package app.core.conversation.domain.messages;

/**
 * How far the file of an agent's attachment, image or action card has been downloaded.
 */
public enum DownloadState {
    DOWNLOAD_NOT_STARTED,
    THUMBNAIL_DOWNLOADING,
    THUMBNAIL_DOWNLOADED,
    IMAGE_DOWNLOADING,
    IMAGE_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED
}

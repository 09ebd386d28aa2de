package app.core.conversation.domain.messages;

import com.helpshift.util.FileSizeFormatter;

/**
 * A file an agent attached: its name and size, and how much of it has been downloaded.
 */
public class AttachmentMessage extends ConversationMessage {
    public final String fileName;
    public final long size;
    public String url;
    public String filePath;
    public long downloadedSize;
    public DownloadState downloadState;

    public AttachmentMessage(MessageAuthor author, String displayedDate, String accessibilityDate, boolean adjustMargins,
                             String fileName, long size, DownloadState downloadState) {
        super(author, displayedDate, accessibilityDate, adjustMargins);
        this.fileName = fileName;
        this.size = size;
        this.downloadState = downloadState;
    }

    public String getFileSize() {
        return FileSizeFormatter.formatSize(size);
    }

    public String getDownloadedSizeText() {
        return FileSizeFormatter.formatSize(downloadedSize);
    }

    /**
     * The part downloaded so far, in percent of the size.
     */
    public int getDownloadProgress() {
        return size > 0 ? (int) (downloadedSize * 100 / size) : 0;
    }
}

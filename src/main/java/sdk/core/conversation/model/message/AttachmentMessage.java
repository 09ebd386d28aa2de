/*
 * Holds one attachment row's display data. The name, size, date and time texts are fixed at
 * construction. The status, the unsupported flag and the downloaded byte count can change as
 * sending or downloading moves on. Sizes are turned into readable text on each call, not stored as
 * text.
 */
package sdk.core.conversation.model.message;

import com.helpshift.util.FileSizeFormatter;

/**
 * A file the user attached: its name and size, where it stands in being sent, and once sent, in
 * being downloaded again.
 */
public class AttachmentMessage {
    /**
     * Not final: status, fileTypeUnsupported and downloadedSize can be reassigned after
     * construction, unlike fileName and size.
     */
    public Status status;
    public boolean fileTypeUnsupported;
    public final String fileName;
    public final long size;
    /**
     * Bytes downloaded so far; it is 0 until assigned and is formatted by getDownloadText.
     */
    public long downloadedSize;
    private final String dateText;
    private final String timeText;
    private final DisplayOptions displayOptions;

    public AttachmentMessage(String fileName, long size, Status status, String dateText, String timeText, DisplayOptions displayOptions) {
        this.fileName = fileName;
        this.size = size;
        this.status = status;
        this.dateText = dateText;
        this.timeText = timeText;
        this.displayOptions = displayOptions;
    }

    public String getFileSize() {
        return FileSizeFormatter.formatSize(size);
    }

    public String getDownloadText() {
        return FileSizeFormatter.formatSize(downloadedSize);
    }

    public String getDateText() {
        return dateText;
    }

    public String getTimeText() {
        return timeText;
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public enum Status {
        UNSENT_NOT_RETRYABLE,
        UNSENT_RETRYABLE,
        SENDING,
        SENT,
        DOWNLOAD_NOT_STARTED,
        DOWNLOADING
    }
}

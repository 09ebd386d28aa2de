package sdk.core.conversation.model.message;

/**
 * A screenshot the user attached; its image path is empty until the image is on the device.
 */
public class ScreenshotMessage extends AttachmentMessage {
    public String imagePath;

    public ScreenshotMessage(String fileName, long size, Status status, String dateText, String timeText, DisplayOptions displayOptions) {
        super(fileName, size, status, dateText, timeText, displayOptions);
    }

    public String getImagePath() {
        return imagePath;
    }
}

package app.support.core.request;

/**
 * One key and value pair kept in the support records.
 */
public class UploadItem {
    public final String key;
    public final String value;

    public UploadItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

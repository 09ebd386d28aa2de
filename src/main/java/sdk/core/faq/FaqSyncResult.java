package sdk.core.faq;

/**
 * Result of a sections fetch: status 1 when the fetch is done, 2 when it brought an update; data
 * holds the sections as a JSONArray, or null.
 */
public class FaqSyncResult {
    public final int status;
    public final Object data;

    public FaqSyncResult(int status, Object data) {
        this.status = status;
        this.data = data;
    }
}

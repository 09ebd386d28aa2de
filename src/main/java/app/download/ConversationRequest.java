package app.download;

/**
 * One download: the cache key, where it comes from, where it goes, and whether it is signed as a
 * local-only request. The key is also the path the request is signed for.
 */
public class ConversationRequest {
    public final String key;
    public final String sourceUrl;
    public final String targetPath;
    public final boolean localOnly;
    public final boolean forceRefresh;
    public final String id;

    public ConversationRequest(String key, String sourceUrl, String targetPath, boolean localOnly) {
        this(key, sourceUrl, targetPath, localOnly, null, false);
    }

    public ConversationRequest(String key, String sourceUrl, String targetPath, boolean localOnly,
                               String type, boolean isOriginRed) {
        this.key = key;
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
        this.localOnly = localOnly;
        this.forceRefresh = false;
        this.id = key;
    }
}

/*
 * Reports a keyed download's success with path and ETag, its failure, or its progress.
 */
package app.download;

public interface RequestCallback {
    void onSucceeded(String key, String path, String eTag);

    void onFailed(String key, int errorCode);

    void onProgress(String key, int progress);
}

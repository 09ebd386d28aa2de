/*
 * Declares a batch upload of UploadItem lists and a string-to-string name mapping.
 */
package app.migration;

import app.support.core.request.UploadItem;

import java.util.List;

public interface Uploader {
    void upload(List<UploadItem> uploadItems);
    String mapName(String name);
}

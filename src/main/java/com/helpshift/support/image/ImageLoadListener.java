/*
 * Notified after an image request has delivered its bitmap to the view.
 */
package com.helpshift.support.image;

public interface ImageLoadListener {
    void onSuccess();
}

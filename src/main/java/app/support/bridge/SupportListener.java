/*
 * Callbacks that ListenerDispatcher invokes through its executor: start, stop, refresh, unread
 * count, token, opened URL, received file, sent message, error code and reason, and failed
 * requests that carry a UserProfile and AuthErrorType.
 */
package app.support.bridge;

import app.resources.UserProfile;

import app.support.messaging.data.event.SupportEvent;

import java.io.File;

public interface SupportListener {

    void onStart();

    void onUrlOpened(String url);

    void onFileReceived(File file);

    void onMessageSent(SupportEvent type, String data);

    void onTokenReceived(String token);

    void onError(int code, String reason);

    void onRequestFailed(
            final UserProfile userProfile,
            final AuthErrorType errorType
    );

    void onCountChanged(int unreadCount);

    void onStop();

    void onRefresh();

}

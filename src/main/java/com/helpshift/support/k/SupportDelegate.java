/*
 * Callbacks through which the support component reports events to the host app; every method
 * returns void, so data flows only toward the host.
 */
package com.helpshift.support.k;

import android.net.Uri;

import java.io.File;

import app.issue.model.SupportAction;
import app.support.bridge.AuthErrorType;
import app.support.messaging.data.event.SupportEvent;

/**
 * The support component's delegate: the host app's callbacks, one per event.
 */
public interface SupportDelegate {
    void onIssueIdReceived(String issueId);

    void onStart();

    void onImageReceived(Uri imageUri);

    void onMessageSent(SupportEvent event, String data);

    void onError(int code, String reason);

    void onStop();

    /**
     * Pairs the action that failed with the kind of authentication error.
     */
    void onRequestFailed(SupportAction action, AuthErrorType errorType);

    void onFileReceived(File screenshot);

    void onFlowTypeReceived(String flowType);

    void onCountChanged(int count);
}

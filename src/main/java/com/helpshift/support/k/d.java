package com.helpshift.support.k;

import android.net.Uri;

import java.io.File;

import app.issue.model.SupportAction;
import app.support.bridge.AuthErrorType;
import app.support.messaging.data.event.SupportEvent;

/**
 * The support component's delegate: the host app's callbacks, one per event.
 */
public interface d {
    void a(String issueId);

    void b();

    void c(Uri imageUri);

    void d(SupportEvent event, String screenTagTrim);

    void e(int previouslySelectedNavId, String highlightId);

    void f();

    void g(SupportAction action, AuthErrorType errorType);

    void h(File screenshot);

    void i(String flowType);

    void j(int attempts);
}

package com.facebook.share.b;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (a sign-in service, not rebuilt). Showing it starts
 * the share activity for result with the content; the result that activity gives back, handed to
 * the CallbackManager, makes the outcome.
 */
public class a_2 {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private static final int REQUEST_CODE = 64207;

    /** How the dialog is shown. */
    public enum d {
        NATIVE
    }

    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Registers the share callback. */
    public void g(CallbackManager callbackManager, FacebookCallback<com.facebook.share.a_2> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.Outcome<com.facebook.share.a_2>(callback) {
            @Override
            protected com.facebook.share.a_2 success(Intent data) {
                return new com.facebook.share.a_2();
            }
        });
    }

    /** Shows the dialog with the content. */
    public void w(ShareContent content, d mode) {
        Intent intent = new Intent(ACTION_SHARE);
        content.addTo(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

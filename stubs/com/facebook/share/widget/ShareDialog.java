package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (a sign-in service, not rebuilt). Showing it starts
 * the share activity for result with the content; the result that activity gives back, handed to
 * the CallbackManager, makes the outcome.
 */
public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private static final int REQUEST_CODE = 64207;

    /** How the dialog is shown. */
    public enum Mode {
        NATIVE
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Registers the share callback. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.Outcome<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result success(Intent data) {
                return new Sharer.Result();
            }
        });
    }

    /** Shows the dialog with the content. */
    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        content.addTo(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

/*
 * Shows error and info messages as a Snackbar on a given view, or as a Toast through Toaster when
 * no view is given. An int error code is mapped to a string resource by getErrorMessage and an
 * ErrorType by getNetworkErrorMessage; both fall back to the generic network error text. Shown
 * snackbars are kept per view in a weak map, so dismissSnackbar can close the latest one for that
 * view.
 */
package com.helpshift.support.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import app.resources.error.codes.FileErrorCode;
import app.resources.SupportStringIds;

import com.helpshift.util.SdkState;
import com.helpshift.views.SnackbarFactory;
import com.helpshift.views.Toaster;

import java.util.WeakHashMap;

public class SnackbarUtils {
    /**
     * Only the latest snackbar per view is kept, for dismissSnackbar. A snackbar holds its view's
     * parents, so the weak key alone never clears: the entry goes when the snackbar is dismissed,
     * also when its screen closes.
     */
    private static WeakHashMap<View, Snackbar> snackbars = new WeakHashMap<View, Snackbar>();

    /**
     * Codes 102 and 103 give the invalid FAQ and invalid section publish-id messages. Any other
     * code, for example 500, gives the generic network error message.
     */
    @NonNull
    private static String getErrorMessage(int errorCode, Context context) {
        int errorMessageValue = SupportStringIds.hs__network_error_msg;

        if (errorCode == 102) {
            errorMessageValue = SupportStringIds.hs__invalid_faq_publish_id_error;
        } else if (errorCode == 103) {
            errorMessageValue = SupportStringIds.hs__invalid_section_publish_id_error;
        }


        return context.getResources().getString(errorMessageValue);
    }

    /**
     * Compares by identity, so only these exact constants match. Any other value, including null,
     * gives the generic network error message.
     */
    private static String getNetworkErrorMessage(ErrorType errorCode, Context context) {
        int errorMessageValue = SupportStringIds.hs__network_error_msg;

        if (errorCode == ErrorCode.NO_CONNECTION) {
            errorMessageValue = SupportStringIds.hs__network_unavailable_msg;
        } else if (errorCode == ErrorCode.UNKNOWN_HOST) {
            errorMessageValue = SupportStringIds.hs__could_not_reach_support_msg;
        } else if (errorCode == ErrorCode.SSL_PEER_UNVERIFIED) {
            errorMessageValue = SupportStringIds.hs__ssl_peer_unverified_error;
        } else if (errorCode == ErrorCode.SSL_HANDSHAKE) {
            errorMessageValue = SupportStringIds.hs__ssl_handshake_error;
        } else if (errorCode == ErrorCode.CONTENT_NOT_FOUND) {
            errorMessageValue = SupportStringIds.hs__data_not_found_msg;
        } else if (errorCode == ErrorCode.SCREENSHOT_UPLOAD_ERROR) {
            errorMessageValue = SupportStringIds.hs__screenshot_upload_error_msg;
        } else if (errorCode == FileErrorCode.NO_APPS_FOR_OPENING_ATTACHMENT) {
            errorMessageValue = SupportStringIds.hs__could_not_open_attachment_msg;
        } else if (errorCode == FileErrorCode.FILE_NOT_FOUND) {
            errorMessageValue = SupportStringIds.hs__file_not_found_msg;
        }

        return context.getResources().getString(errorMessageValue);
    }


    /**
     * A null view is ignored. The map entry is removed even when the snackbar is no longer shown,
     * so the entry does not linger.
     */
    public static void dismissSnackbar(View view) {
        if (view == null) {
            return;
        }
        Snackbar snackbar = snackbars.get(view);
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbars.remove(view);
    }

    public static void showErrorSnackbar(int errorCode, View anchor) {
        // -1 shows nothing.
        if (errorCode == -1) {
            return;
        }
        // With no anchor the app context supplies the text, and showSnackbarText falls back to a
        // Toast.
        Context context = anchor == null ? SdkState.getAppContext() : anchor.getContext();
        String errorMessage = getErrorMessage(errorCode, context);
        showSnackbarText(anchor, errorMessage, Snackbar.LENGTH_SHORT);
    }

    public static void showSnackbar(View view, int resId, int length) {
        CharSequence text;
        // getText throws Resources.NotFoundException if resId does not exist in these resources.
        Resources r = view != null ? view.getResources() : SdkState.getAppContext().getResources();
        text = r.getText(resId);
        showSnackbarText(view, text, length);
    }


    public static void showSnackbarText(View view, CharSequence text, int length) {
        // Null or empty text shows nothing at all.
        if (text == null || text.length() == 0) {
            return;
        }

        if (view != null) { // Attach the snackbar to the given view.
            Snackbar snackbar = SnackbarFactory.make(view, text, length);
            // The callback removes the entry only if it still maps to this snackbar. Dismissing an
            // older snackbar therefore never drops a newer one stored for the same view.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar dismissed, int event) {
                    if (snackbars.get(view) == dismissed) {
                        snackbars.remove(view);
                    }
                }
            });
            snackbar.show();
            // Replaces any earlier snackbar stored for this view without dismissing it.
            snackbars.put(view, snackbar);
        } else {
            // Only LENGTH_SHORT maps to Toast.LENGTH_SHORT. LENGTH_LONG, LENGTH_INDEFINITE and
            // custom durations all become Toast.LENGTH_LONG.
            if (length == Snackbar.LENGTH_SHORT) {
                length = Toast.LENGTH_SHORT;
            } else {
                length = Toast.LENGTH_LONG;
            }
            Toaster.makeText(SdkState.getAppContext(), text, length).show();
        }
    }

    /**
     * Network errors are always shown with the short length.
     */
    public static void showNetworkErrorSnackbar(ErrorType errorCode, View anchor) {
        Context context = anchor == null ? SdkState.getAppContext() : anchor.getContext();
        int length = Snackbar.LENGTH_SHORT;

        String errorMessage = getNetworkErrorMessage(errorCode, context);
        showSnackbarText(anchor, errorMessage, length);
    }
}

/*
 * Shows a dialog asking the user to rate the app, with rate, feedback and close choices.
 * onCreateDialog reads the host activity's intent extras for a flag and a store url, then builds
 * the dialog. Each button, and cancelling, records an analytics event through trackReviewEvent and
 * passes an action code to a static callback that notifyCallback clears after one delivery. When
 * the view is destroyed, the app is marked reviewed in storage unless the flag turned that off,
 * and the host activity is finished.
 */
package com.helpshift.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import app.bridge.StringDecoder;
import app.resources.SupportStringIds;
import app.analytics.AnalyticsEventType;

import com.helpshift.support.helpers.ScreenType;
import com.helpshift.support.storage.MemoryCache;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.ActivityUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;
import com.helpshift.views.DialogStyler;
import com.helpshift.views.Toaster;

import java.util.HashMap;
import java.util.Map;

public final class ReviewDialogFragment extends DialogFragment {

    /**
     * Static, so it is shared by all instances; after notifyCallback delivers one action it is
     * null until set again.
     */
    private static ReviewCallback reviewCallback;

    /**
     * Url opened by the rate button.
     */
    public String appStoreUrl = StringDecoder.decode(402);

    /**
     * Stores if the review state should be set when the dialog fragment is destroyed
     */
    private boolean markReviewedOnDestroy = true;

    /**
     * Action codes sent to the callback are 0 for rate, 1 for feedback and 2 for close; onCancel
     * also sends 2.
     */
    private Dialog createReviewDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(SupportStringIds.hs__review_message);

        final AlertDialog dialog = builder.create();
        dialog.setTitle(SupportStringIds.hs__review_title);
        // Touching outside does not dismiss the dialog, so it closes through a button or through
        // back, which reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(SupportStringIds.hs__rate_button), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Fall back to the stored url when none was passed in
                if (TextUtils.isEmpty(appStoreUrl)) {
                    // An empty or null url from the extras is replaced with the value held in SDK
                    // storage.
                    appStoreUrl = SdkState.getSdk().getStorage().getDomainFor(StringDecoder.decode(9548));
                }
                // Trimming before the check makes a whitespace-only url count as empty, so no
                // activity is started for it.
                appStoreUrl = appStoreUrl.trim();
                if (!TextUtils.isEmpty(appStoreUrl)) {
                    openUrl(appStoreUrl);
                }
                // The event and the callback fire even when no url was opened.
                trackReviewEvent(StringDecoder.decode(9549));
                notifyCallback(0);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(SupportStringIds.hs__feedback_button), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                trackReviewEvent(StringDecoder.decode(9541));
                notifyCallback(1);
                // When the cache holds no screen type, null passes all four checks and the contact
                // screen opens.
                ScreenType screenType = (ScreenType) MemoryCache.getInstance().get(StringDecoder.decode(9542));
                // Only open the contact screen when no conversation screen is already showing
                if (screenType != ScreenType.NEW_CONVERSATION &&
                        screenType != ScreenType.CONVERSATION &&
                        screenType != ScreenType.CONVERSATION_INFO &&
                        screenType != ScreenType.SCREENSHOT_PREVIEW) {
                    Intent contactUsIntent = new Intent(getContext(), ParentActivity.class);
                    contactUsIntent.putExtra(StringDecoder.decode(1849), 1);
                    contactUsIntent.putExtra(StringDecoder.decode(9544), true);
                    Boolean isRtl = ActivityUtils.isFullscreen(getActivity());
                    contactUsIntent.putExtra(StringDecoder.decode(1851), isRtl);
                    contactUsIntent.putExtra(StringDecoder.decode(9546), true);
                    contactUsIntent.putExtra(StringDecoder.decode(9547), true);
                    getActivity().startActivity(contactUsIntent);
                }
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(SupportStringIds.hs__review_close_button), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                trackReviewEvent(StringDecoder.decode(9482));
                notifyCallback(2);
            }
        });

        DialogStyler.applyStyle(dialog);

        return dialog;
    }

    /**
     * Opens the specified url in a compatible application
     *
     * @param url The url to open
     */
    public void openUrl(String url) {
        // Null or empty urls return without starting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent appStoreIntent = new Intent(StringDecoder.decode(403));
        appStoreIntent.setData(Uri.parse(url.trim()));

        try {
            getContext().startActivity(appStoreIntent);
        } catch (Exception ex) {
            Logger.error(StringDecoder.decode(404), StringDecoder.decode(405), ex);
            Toaster.makeText(getContext(), getResources().getString(SupportStringIds.hs__could_not_open_attachment_msg), 0).show();
        }
    }

    public void notifyCallback(int action) {
        if (reviewCallback != null) {
            reviewCallback.onReviewAction(action);
        }
        // Cleared even when it was already null, so each callback hears at most one action.
        reviewCallback = null;
    }

    @Override public void onCancel(DialogInterface dialog) {
        trackReviewEvent(StringDecoder.decode(406));
        notifyCallback(2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Settings come from the host activity's intent, not from fragment arguments; with no
        // extras both fields keep their defaults.
        Bundle bundle = activity.getIntent().getExtras();

        if (bundle != null) {
            // A missing key leaves the default of true, so the app is marked reviewed unless the
            // extras say false.
            markReviewedOnDestroy = bundle.getBoolean(StringDecoder.decode(407), true);
            // A missing key sets the url to null, which the rate button then treats as empty and
            // replaces from storage.
            appStoreUrl = bundle.getString(StringDecoder.decode(408));
        }

        return createReviewDialog(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (markReviewedOnDestroy) {
            SdkState.getSdk().getStorage().setReviewed(true);
        }
        // The host activity is finished every time the dialog's view goes away, whichever way the
        // dialog was closed.
        getActivity().finish();
    }

    /**
     * Builds a two-entry map, one fixed entry and one holding selectValue, and records it as a
     * REVIEWED_APP event.
     */
    public void trackReviewEvent(String selectValue) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(StringDecoder.decode(409), StringDecoder.decode(410));
        eventData.put(StringDecoder.decode(411), selectValue);
        SdkState.getSdk().getAnalytics().recordEvent(AnalyticsEventType.REVIEWED_APP, eventData);
    }
}

/*
 * Builds Toasts and sets the configured font on their views. The toast is returned unshown, so the
 * caller still calls show().
 */
package com.helpshift.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts in the configured font.
 */
public final class Toaster {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        ViewSettings.applyFont(toast.getView());
        return toast;
    }

    /**
     * Resolves the text through the context's resources, then delegates to the CharSequence
     * overload.
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}

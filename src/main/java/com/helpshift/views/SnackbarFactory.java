/*
 * Builds Snackbars and sets the configured font on each one's view tree before returning it
 * unshown.
 */
package com.helpshift.views;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbars in the configured font.
 */
public final class SnackbarFactory {

    public static Snackbar make(View view, CharSequence text, int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        ViewSettings.applyFont(snackbar.getView());
        return snackbar;
    }

    /**
     * Resolves the text through the view's resources, then delegates to the CharSequence overload.
     */
    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }
}

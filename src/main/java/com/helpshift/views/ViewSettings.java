package com.helpshift.views;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.util.StringUtils;

/**
 * The font the support component's toasts, snackbars and dialogs are shown in.
 */
public final class ViewSettings {
    private static String fontPath;
    private static Typeface typeface;

    /**
     * @param fontPath asset path of the font; null or blank keeps the system font
     */
    public static void configure(String fontPath) {
        ViewSettings.fontPath = fontPath;
        typeface = null;
    }

    /**
     * Sets the configured font on every TextView in the tree under view. A font asset that cannot
     * be loaded leaves the views as they are.
     */
    static void applyFont(View view) {
        if (view == null || StringUtils.isBlank(fontPath)) return;
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), fontPath);
            } catch (RuntimeException e) {
                return;
            }
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }
}

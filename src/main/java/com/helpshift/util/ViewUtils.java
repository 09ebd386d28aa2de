/*
 * Converts dp to pixels and applies theme colors to drawables and view backgrounds. getThemeColor
 * resolves a theme attribute to a color; formatColor turns that color into a string, and
 * tintDrawable applies it to a drawable. setBackgroundFromResource loads a drawable, tints it and
 * sets it as a view's background.
 */
package com.helpshift.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import app.resources.ResourceIds;

public class ViewUtils {

    public static float dpToPx(Context context, float dp){
        // The value is multiplied by the display density, so 16dp on a density-2.0 screen gives
        // 32px; the result is not rounded.
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getThemeColor(Context context, int colorAttrId) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{colorAttrId});
        // White is returned when the attribute does not resolve to a color, and recycle releases
        // the TypedArray after the read.
        int color = ta.getColor(0, Color.WHITE);
        ta.recycle();
        return color;
    }

    public static String formatColor(int color) {
        // Masking with 0xFFFFFF drops the alpha byte, so 0x80FF0000 becomes 0xFF0000 and only RGB
        // reaches the format pattern.
        int iconColor = 0xFFFFFF & color;
        return String.format(qkryt.w.a(2060), iconColor);
    }

    public static String getThemeColorString(Context context, int colorAttrId) {
        return formatColor(getThemeColor(context, colorAttrId));
    }

    public static void tintWithDefaultColor(Context context, Drawable drawable) {
        tintDrawable(context, drawable, ResourceIds.hs__actionButtonIconColor);
    }

    public static void tintDrawable(Context context, Drawable drawable, int colorAttrId) {
        if(drawable != null) {
            int c = getThemeColor(context, colorAttrId);
            // SRC_ATOP paints color c over the drawable's opaque areas and keeps its alpha shape.
            drawable.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setBackgroundFromResource(Context context, View v, int drawableResId, int colorResId) {
        Drawable d = ContextCompat.getDrawable(context, drawableResId);
        // tintDrawable treats colorResId as a theme attribute id and resolves it through the
        // theme.
        ViewUtils.tintDrawable(context, d, colorResId);
        // View.setBackground is available from API 16, so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    public static void setGradientBackground(@NonNull View v, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        GradientDrawable gd = new GradientDrawable(orientation, new int[]{startColor, endColor});
        ViewCompat.setBackground(v, gd);
    }
}

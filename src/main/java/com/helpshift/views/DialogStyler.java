package com.helpshift.views;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows a dialog's texts in the configured font.
 */
public final class DialogStyler {

    /**
     * The dialog's views exist only once it is shown, so the font is applied then. This replaces
     * the dialog's show listener.
     */
    public static void applyStyle(final AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ViewSettings.applyFont(dialog.getWindow().getDecorView());
            }
        });
    }
}

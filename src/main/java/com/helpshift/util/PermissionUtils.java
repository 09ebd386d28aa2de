/*
 * Permission helpers that check whether the app's manifest requests a permission, request
 * permissions from a Fragment with an optional rationale Snackbar, and open the app's system
 * settings screen. requestPermissionWithRationale either shows a Snackbar whose action makes the
 * request or makes the request at once, and it returns the Snackbar only in the first case.
 * openAppSettings falls back to a general settings intent when no activity handles the
 * app-specific one.
 */
package com.helpshift.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.helpshift.views.SnackbarFactory;

public class PermissionUtils {
    /**
     * This checks the permissions declared in the manifest, not whether the user granted them; any
     * lookup failure is logged and gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(qkryt.w.a(6707), qkryt.w.a(6708), e);
        }
        return false;
    }

    /**
     * Only permissions[0] decides whether a rationale is shown, so an empty array throws; null is
     * returned when the request is made directly.
     */
    public static Snackbar requestPermissionWithRationale(final Fragment fragment, final String[] permissions, int rationaleStringId, int actionTextId, final int requestCode, View rationaleView) {
        Snackbar permissionSnackBar = null;
        String permissionSnackBarRationale = qkryt.w.a(6709) + permissions[0];
        Logger.d(qkryt.w.a(6710), permissionSnackBarRationale);

        if (fragment.shouldShowRequestPermissionRationale(permissions[0])) {
            permissionSnackBar = SnackbarFactory.make(rationaleView, rationaleStringId,
                    Snackbar.LENGTH_INDEFINITE);

            // The request waits until the user taps the action, and the indefinite Snackbar stays
            // visible until then or until it is dismissed.
            permissionSnackBar.setAction(actionTextId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.requestPermissions(permissions, requestCode);
                }
            });
            permissionSnackBar.show();

        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
        return permissionSnackBar;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void openAppSettings(Context context) {
        String category = qkryt.w.a(6711);
        Intent appSettingIntent;

        try {
            appSettingIntent = new Intent(qkryt.w.a(6712));

            appSettingIntent.addCategory(category);
            String packageName = context.getPackageName();
            appSettingIntent.setData(Uri.parse(qkryt.w.a(6713) + packageName));
            context.startActivity(appSettingIntent);
        } catch( ActivityNotFoundException e ) {
            appSettingIntent = new Intent(qkryt.w.a(6714));
            appSettingIntent.addCategory(category);
            context.startActivity(appSettingIntent);
        }
    }
}

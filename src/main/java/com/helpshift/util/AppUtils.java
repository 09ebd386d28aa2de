/*
 * Wraps Android package, notification and permission lookups in static helpers that catch
 * failures, log them through Logger, and fall back to null, false, zero or a fixed default instead
 * of throwing. Showing and cancelling notifications both go through getNotificationManager, and
 * isMetaDataVersionAtLeast builds on getMetaDataString. No state is kept between calls; every
 * helper reads fresh from the given Context.
 */
package com.helpshift.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import app.bridge.StringDecoder;

public final class AppUtils {

    /**
     * Logs the tag and id first, then cancels only if a manager was obtained. A notification
     * posted by showNotification always uses id 1, so pass 1 here to remove it.
     */
    public static void cancelNotification(Context context, String notificationTag, int notificationId) {
        String debugMsg = StringDecoder.decode(6799) + notificationTag + StringDecoder.decode(6800) + notificationId;
        Logger.debug(StringDecoder.decode(6801), debugMsg);
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            notificationManager.cancel(notificationTag, notificationId);
        }
    }

    public static String getAppName(Context context) {
        String appName = null;
        try {
            appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6802), StringDecoder.decode(6803), e);
        }

        // A failed label lookup leaves appName null, and a fixed fallback string is returned
        // instead, so callers never receive null.
        if(appName == null)
            return StringDecoder.decode(6804);
        else
            return appName;
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6805), StringDecoder.decode(6806), e);
        }
        // Null when the package lookup throws.
        return versionName;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            String debugMsg = StringDecoder.decode(6807) + packageName;
            Logger.error(StringDecoder.decode(6808), debugMsg, e);
        }
        // Null when the package has no launchable activity or the lookup throws; finishAndRelaunch
        // then leaves the activity running and starts nothing.
        return intent;
    }

    public static int getAppIcon(Context context) {
        int icon = context.getApplicationInfo().logo;
        // A logo id of 0 means no logo is set, so the regular application icon is used instead.
        if (icon == 0) {
            icon = context.getApplicationInfo().icon;
        }
        return icon;
    }

    @Nullable
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager notificationManager = null;
        try {
            // Any exception from the service lookup leaves the result null, which is why both
            // notification helpers check for null before using it.
            notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(6809));
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(6810), StringDecoder.decode(6811), e);
        }
        return notificationManager;
    }

    public static int getResourceId(Context context, String name, String resourceType, String packageName) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, resourceType, packageName);
    }

    public static int getScreenHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Nullable public static String getMetaDataString(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data bundle, the key is absent, or the
            // lookup fails.
            if (ai.metaData != null) {
                return ai.metaData.getString(StringDecoder.decode(6812));
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6813), StringDecoder.decode(6814), e);
        }
        return null;
    }

    public static int getTargetSdkVersion(Context context){
        int targetSdkVersion = 0;
        try {
            // Stays 0 if reading the application info throws.
            targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6815), StringDecoder.decode(6816), e);
        }
        return targetSdkVersion;
    }

    public static boolean isDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isPermissionGranted(Context context, String permissionName) {
        boolean result = false;
        try {
            result = ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            String errorMessage = StringDecoder.decode(6817) + permissionName;
            Logger.error(StringDecoder.decode(6818), errorMessage, e);
        }
        return result;
    }

    public static boolean isMetaDataVersionAtLeast(Context context, int refVersion) {
        try {
            String metaDataStr = getMetaDataString(context);
            if (metaDataStr != null) {
                // String.split treats its argument as a regular expression, and only the first
                // piece is compared. For example, a first piece of 7 with refVersion 5 returns
                // true. A non-numeric piece throws NumberFormatException, which is caught and
                // gives false, as does a missing meta-data value.
                String[] metaDataArr = metaDataStr.split(StringDecoder.decode(6819));
                return Integer.parseInt(metaDataArr[0]) >= refVersion;
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode(6820), StringDecoder.decode(6821), e);
        }
        return false;
    }

    public static void showNotification(Context context, String notificationTag, Notification notification) {
        if (notification == null) {
            return;
        }

        String debugMsg = StringDecoder.decode(6822) + notificationTag;
        Logger.debug(StringDecoder.decode(6823), debugMsg);
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            // The id is always 1, so a second notification with the same tag replaces the first;
            // only different tags appear side by side.
            notificationManager.notify(notificationTag, 1, notification);
        }
    }
}

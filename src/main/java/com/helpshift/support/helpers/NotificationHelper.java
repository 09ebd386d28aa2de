/*
 * Builds, but does not post, a notification about new support messages on an issue; tapping it
 * opens ParentActivity. It first reports the count to the SDK's notification tracker. It then
 * takes the icons and sound from the app config, using the app icon and the default sound when
 * none is configured, and sets the notification defaults according to a permission check.
 */
package com.helpshift.support.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import app.resources.ContentIds;
import app.resources.ProcessInfo;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.util.AppUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.ResourceUtils;
import com.helpshift.util.SdkState;

import app.bridge.StringDecoder;

public final class NotificationHelper {
    public static NotificationCompat.Builder buildNotification(Context context, Long issueId, String messagePublishId, int numberOfNotifications, String messageBody) {
        String logMsg = StringDecoder.decode(881) + messagePublishId + StringDecoder.decode(882) + messageBody + StringDecoder.decode(883) + numberOfNotifications;
        Logger.log(StringDecoder.decode(884), logMsg);

        // Track the number of notifications.
        SdkState.getSdk().getNotificationTracker().notifyCountChanged(numberOfNotifications);

        // Build the notification.
        String contentTitle = context.getResources().getQuantityString(ContentIds.hs__notification_content_title, numberOfNotifications, numberOfNotifications);
        // The app's own icon is used when no valid small icon is configured.
        int appIcon = AppUtils.getAppIcon(context);
        Integer iconResId = SdkState.getSdk().getAppConfig().getPriority(StringDecoder.decode(885));
        // A configured id is used only if ResourceUtils accepts it as a valid resource id for this
        // context.
        int icon = ResourceUtils.isValidResourceId(context, iconResId) ? iconResId : appIcon;
        Bitmap largeIcon = null;
        Integer largeIconResId = SdkState.getSdk().getAppConfig().getPriority(StringDecoder.decode(886));
        // The large icon is decoded only for a valid id. Otherwise it stays null and is never set
        // on the builder.
        if (ResourceUtils.isValidResourceId(context, largeIconResId)) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
        }

        // Open ParentActivity from the notification.
        Intent notifyIntent = new Intent(context, ParentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from outside an existing activity
        // task, as happens when it is launched from a notification.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.putExtra(StringDecoder.decode(1849), 1);
        notifyIntent.putExtra(StringDecoder.decode(888), issueId);
        notifyIntent.putExtra(StringDecoder.decode(889), true);

        // The request code is derived from the message publish id.
        int notifyId = messagePublishId != null ? Math.abs(messagePublishId.hashCode()) : 0;
        PendingIntent pendingIntent = ProcessInfo.wrap(context, PendingIntent.getActivity(context, notifyId, notifyIntent, 0));

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setContentText(messageBody)
                        .setContentTitle(contentTitle)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        // Set the notification sound and defaults
        Uri notificationSound = ResourceUtils.getResourceUri(SdkState.getAppContext(), SdkState.getSdk().getAppConfig().getPriority(StringDecoder.decode(890)));
        // There are four outcomes: default or custom sound, times whether the permission named by
        // the decoded string is granted. The permission decides only whether DEFAULT_VIBRATE is
        // included, since DEFAULT_ALL differs from SOUND|LIGHTS just by vibration.
        if (notificationSound == null) { //Default notification sound
            boolean hasPermission = AppUtils.isPermissionGranted(context, StringDecoder.decode(891));
            if (hasPermission) {
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
            }
        } else { //Custom notification sound
            // DEFAULT_SOUND is left out of the defaults below so that they do not replace this
            // custom sound.
            builder.setSound(notificationSound);
            boolean hasPermission = AppUtils.isPermissionGranted(context, StringDecoder.decode(891));
            if (hasPermission) {
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            } else {
                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            }
        }
        return builder;
    }
}

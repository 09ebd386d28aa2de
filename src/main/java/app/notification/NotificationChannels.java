package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.resources.SupportStringIds;

import com.helpshift.util.SdkState;
import com.helpshift.util.AppUtils;
import com.helpshift.util.ResourceUtils;
import com.helpshift.util.EmptyChecks;

import app.bridge.StringDecoder;

/**
 * Resolves the notification channel to attach to Support notifications on Android 8+.
 *
 * <p>If no custom channel id is configured, a default channel is created when it is missing on the device.
 */
public class NotificationChannels {
    public enum ChannelType {
        SUPPORT, // Support Notifications
    }

    private final Context context;

    public NotificationChannels(Context context) {
        this.context = context;
    }

    /**
     * This does nothing when AppUtils.getNotificationManager returns no manager or the channel is not on the device.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void deleteChannel() {
        final NotificationManager notificationManager = AppUtils.getNotificationManager(context);
        if (notificationManager != null) {
            final String channelId = StringDecoder.decode(7471);
            final NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        final NotificationManager notificationManager = AppUtils.getNotificationManager(context);
        if (notificationManager != null) {
            final String channelId = StringDecoder.decode(7471);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            // The channel is created only when absent. After creation Android ignores later
            // importance or sound changes from the app, so those are fixed here.
            if (notificationChannel == null) {
                final String defaultChannelName = context.getResources().getString(SupportStringIds.hs__default_notification_channel_name);
                final String defaultChannelDescription = context.getResources().getString(SupportStringIds.hs__default_notification_channel_desc);
                notificationChannel = new NotificationChannel(channelId,
                        defaultChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(defaultChannelDescription);
                final Uri uri = ResourceUtils.getResourceUri(SdkState.getAppContext(), SdkState.getSdk().getAppConfig().getPriority(StringDecoder.decode(7472)));
                // The sound is set only when ResourceUtils.getResourceUri yields a uri. Otherwise the channel keeps the
                // system default sound.
                if (uri != null) {
                    notificationChannel.setSound(uri, new AudioAttributes.Builder().build());
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private String channelIdFor(final ChannelType channelType) {
        switch (channelType) {
            case SUPPORT:
                return resolveChannelId();
            default:
                // This is unreachable for the current enum. A new ChannelType without a case here
                // throws.
                throw new IllegalStateException();
        }
    }

    /**
     * Two outcomes depend on EmptyChecks.isEmpty and the configured id. When EmptyChecks.isEmpty holds for that id, the default
     * channel is made sure to exist and its id is returned. Otherwise the default channel is
     * deleted and the configured id is used unchanged.
     */
    private String resolveChannelId() {
        final String channelId = SdkState.getSdk().getAppConfig().getDomainFor(StringDecoder.decode(7473));
        String finalChannelId;
        if (EmptyChecks.isEmpty(channelId)) {
            createChannel();
            finalChannelId = StringDecoder.decode(7471);
        } else {
            deleteChannel();
            finalChannelId = channelId;
        }
        return finalChannelId;
    }

    /**
     * Sets the resolved channel id on the given notification on Android 8+.
     */
    public Notification applyChannel(final Notification notification,
                                     final ChannelType channelType) {
        Notification newNotification = notification;
        // Both the running platform and AppUtils.getTargetSdkVersion(context) must be at least O. Otherwise the
        // notification passes through unchanged, because channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            // Recover a builder from the notification to set its channel id
            final Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification);
            // build() returns a new Notification, so callers must use the returned value rather
            // than the one they passed in.
            builder.setChannelId(channelIdFor(channelType));
            newNotification = builder.build();
        }
        return newNotification;
    }

    /**
     * Renames the default notification channel if its name/description differ from the current app defaults.
     */
    public void updateChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            final String channelId = StringDecoder.decode(7471);
            final NotificationManager notificationManager = AppUtils.getNotificationManager(context);
            if (notificationManager != null) {
                final NotificationChannel defaultNotificationChannel = notificationManager.getNotificationChannel(channelId);
                // A channel the user or app has deleted is not brought back here.
                if (defaultNotificationChannel != null) {
                    final CharSequence currentChannelName = defaultNotificationChannel.getName();
                    final String currentChannelDescription = defaultNotificationChannel.getDescription();
                    final String newChannelName = context.getResources().getString(SupportStringIds.hs__default_notification_channel_name);
                    final String newChannelDescription = context.getResources().getString(SupportStringIds.hs__default_notification_channel_desc);
                    final boolean areChannelNameEqual = newChannelName.equals(currentChannelName);
                    final boolean areChannelDescriptionEqual = newChannelDescription.equals(currentChannelDescription);
                    // Re-creating a channel with the same id updates only its name and
                    // description. Importance is copied from the existing channel so it stays as
                    // it was.
                    if (!areChannelNameEqual || !areChannelDescriptionEqual) {
                        NotificationChannel newNotificationChannel = new NotificationChannel(channelId,
                                newChannelName, defaultNotificationChannel.getImportance());
                        newNotificationChannel.setDescription(newChannelDescription);
                        notificationManager.createNotificationChannel(newNotificationChannel);
                    }
                }
            }
        }
    }
}

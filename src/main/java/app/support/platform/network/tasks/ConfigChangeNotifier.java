package app.support.platform.network.tasks;

import com.helpshift.util.Logger;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

/**
 * Notices SettingsStore sends after a config save changed one of the stored endpoint URLs. No
 * component of this tree reads those URLs, so the notices are only logged.
 */
public class ConfigChangeNotifier {
    private static final String TAG = ConfigChangeNotifier.class.getSimpleName();

    public static void onSecondaryUrlChanged(SdkComponentProvider provider, ServiceContainer container) {
        Logger.debug(TAG, "Secondary URL changed: " + container.getSettings().getSecondaryUrl());
    }

    public static void onTokenUrlChanged(SdkComponentProvider provider, ServiceContainer container) {
        Logger.debug(TAG, "Token URL changed: " + container.getSettings().getTokenUrl());
    }

    public static void onAnalyticsUrlChanged(SdkComponentProvider provider, ServiceContainer container) {
        Logger.debug(TAG, "Analytics URL changed: " + container.getSettings().getAnalyticsUrl());
    }
}

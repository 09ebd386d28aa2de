package app.tracker.impl;

import app.auth.storage.ConfigStorage;
import app.settings.SettingsStore;
import app.support.core.SdkComponentProvider;

/**
 * Who the analytics and requests speak for: the install, the app and the current user's session.
 */
public class AnalyticsTracker {
    private final SettingsStore settings;
    private final SdkComponentProvider provider;

    public AnalyticsTracker(SettingsStore settings, SdkComponentProvider provider) {
        this.settings = settings;
        this.provider = provider;
    }

    public String getIdentifier() {
        return provider.getDeviceInfo().getIdentifier();
    }

    public String getExtraIdentifier() {
        return settings.getAppId();
    }

    /**
     * The current user's session id, or null when there is no current user.
     */
    public String getConversationId() {
        ConfigStorage current = provider.getUserStore().getCurrent();
        return current == null ? null : current.getSessionId();
    }
}

package app.support;

import app.analytics.impl.AnalyticsManager;
import app.concurrent.BackoffController;
import app.concurrent.ServiceContainer;
import app.resources.UserProfile;
import app.settings.ConfigFetcher;
import app.settings.SettingsStore;
import app.support.bridge.ListenerDispatcher;
import app.support.bridge.SupportListener;
import app.support.core.DeviceInfo;
import app.support.core.LogRowSender;
import app.support.settings.model.ProfileData;
import app.support.settings.model.SessionState;
import app.user.fetch.ActiveUserLoader;
import report.ReportCollector;
import sdk.core.faq.FaqFetcher;

import java.util.Map;

/**
 * The support component as the rest of the code reaches it through SdkState.getSdk(): its
 * services, its settings and the work that starts and stops with the app.
 */
public interface SupportSdk {
    /**
     * The container whose user setup state tells whether the active user could be fetched.
     */
    ServiceContainer getSdkPlatform();

    ServiceContainer getState();

    ServiceContainer getServiceContainer();

    SettingsStore getSettingsStore();

    SettingsStore getConfig();

    SettingsStore getAppConfig();

    SettingsStore getStorage();

    AnalyticsManager getAnalytics();

    ActiveUserLoader getUserProfile();

    ReportCollector getCallbackRegistry();

    ConfigFetcher getRefresher();

    DeviceInfo getDeviceInfo();

    ListenerDispatcher getNotificationTracker();

    /**
     * The repeating active-user refresh that startPolling schedules.
     */
    BackoffController getLifecycleTracker();

    SettingsOverrides getSettingsOverrides();

    FaqFetcher getFaqFetcher();

    LogRowSender getMessageSender();

    void setSession(SessionState session);

    void setProfile(ProfileData profile);

    void setUriHandler(SupportListener listener);

    boolean hasEvent(UserProfile userProfile);

    boolean isAvailable();

    void warmUp();

    void ensureInitialized();

    void startSession();

    void startPolling();

    void stopSync();

    void resetState();

    void release();

    interface SettingsOverrides {
        void applyOverrides(Map<String, Object> overrides);
    }
}

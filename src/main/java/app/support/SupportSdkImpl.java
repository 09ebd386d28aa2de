/*
 * Implements the support facade over one ServiceContainer, built from the platform in the
 * constructor. Most getters and actions go through that container, so every caller shares its
 * settings, storage, analytics and event handlers. The lifecycle methods look up the current user
 * in the container's storage on each call and do nothing when there is none. A BackoffController
 * wraps a task that refreshes the active user, and startPolling schedules it.
 */
package app.support;

import app.analytics.impl.AnalyticsManager;
import app.auth.storage.ConfigStorage;
import app.concurrent.BackoffController;
import app.concurrent.BackoffMode;
import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.error.CredentialValidator;
import app.migration.MigrationTask;
import app.resources.UserProfile;
import app.settings.ConfigFetcher;
import app.settings.SettingsStore;
import app.support.bridge.ListenerDispatcher;
import app.support.bridge.SupportListener;
import app.support.core.DeviceInfo;
import app.support.core.LogRowSender;
import app.support.core.SdkComponentProvider;
import app.support.settings.model.ProfileData;
import app.support.settings.model.SessionState;
import app.user.fetch.ActiveUserLoader;
import report.ReportCollector;
import sdk.core.faq.FaqFetcher;

import java.io.Serializable;
import java.util.Map;

/**
 * Backs each member of the facade with the component that does the work, all taken from one
 * ServiceContainer built over the platform.
 */
public class SupportSdkImpl implements SupportSdk, SupportSdk.SettingsOverrides {
    private final SdkComponentProvider platform;
    /**
     * One container for the whole facade; each component below is built over it, so they share its
     * state.
     */
    private final ServiceContainer container;
    private final BackoffController poller;
    private final FaqFetcher faqFetcher;
    private final LogRowSender messageSender;

    /**
     * The container is built first because the FAQ fetcher, the sender and the poller all take it
     * as an argument.
     */
    public SupportSdkImpl(SdkComponentProvider platform) {
        this.platform = platform;
        this.container = new ServiceContainer(platform);
        this.faqFetcher = new FaqFetcher(platform, container);
        this.messageSender = new LogRowSender(platform, container);
        this.poller = new BackoffController(container, new Task() {
            @Override
            public void run() {
                // The loader is read from the container on each run, not captured once, so each
                // refresh uses whatever loader the container holds at that time.
                container.getActiveUserLoader().refreshUser();
            }
        });
    }

    @Override
    public ServiceContainer getSdkPlatform() {
        // getSdkPlatform, getState and getServiceContainer all return the same container, so a
        // change made through one is seen through the others.
        return container;
    }

    @Override
    public ServiceContainer getState() {
        return container;
    }

    @Override
    public ServiceContainer getServiceContainer() {
        return container;
    }

    @Override
    public SettingsStore getSettingsStore() {
        // These four settings getters all return container.getSettings(), so they give the same
        // store.
        return container.getSettings();
    }

    @Override
    public SettingsStore getConfig() {
        return container.getSettings();
    }

    @Override
    public SettingsStore getAppConfig() {
        return container.getSettings();
    }

    @Override
    public SettingsStore getStorage() {
        return container.getSettings();
    }

    @Override
    public AnalyticsManager getAnalytics() {
        return container.getAnalyticsManager();
    }

    @Override
    public ActiveUserLoader getUserProfile() {
        return container.getActiveUserLoader();
    }

    @Override
    public ReportCollector getCallbackRegistry() {
        return container.getReportCollector();
    }

    @Override
    public ConfigFetcher getRefresher() {
        return container.getConfigFetcher();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Comes straight from the platform, not from the container.
        return platform.getDeviceInfo();
    }

    @Override
    public ListenerDispatcher getNotificationTracker() {
        return container.getEventBus();
    }

    @Override
    public BackoffController getLifecycleTracker() {
        return poller;
    }

    @Override
    public FaqFetcher getFaqFetcher() {
        return faqFetcher;
    }

    @Override
    public LogRowSender getMessageSender() {
        return messageSender;
    }

    @Override
    public SettingsOverrides getSettingsOverrides() {
        // The class implements SettingsOverrides itself, so it hands back this instance and
        // applyOverrides below does the work.
        return this;
    }

    /**
     * Puts each serializable option into the platform's config store; null applies nothing.
     */
    @Override
    public void applyOverrides(Map<String, Object> overrides) {
        if (overrides == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : overrides.entrySet()) {
            // A null value or one that is not Serializable is skipped without notice. For example,
            // {"a": "x", "b": new Object()} stores only "a".
            if (entry.getValue() instanceof Serializable) {
                platform.getConfigStore().put(entry.getKey(), (Serializable) entry.getValue());
            }
        }
    }

    @Override
    public void setSession(SessionState session) {
        // Persisted through the shared settings, so the other getters that return getSettings see
        // the new state.
        container.getSettings().saveSessionState(session);
    }

    @Override
    public void setProfile(ProfileData profile) {
        container.getSettings().saveProfile(profile);
    }

    @Override
    public void setUriHandler(SupportListener listener) {
        container.addEventHandler(listener);
    }

    @Override
    public boolean hasEvent(UserProfile userProfile) {
        // True when CredentialValidator finds any value set on the profile.
        return CredentialValidator.hasAnyValue(userProfile);
    }

    @Override
    public boolean isAvailable() {
        // The facade counts as available when the settings report at least one enabled feature.
        return container.getSettings().hasAnyFeatureEnabled();
    }

    /**
     * Fetches the server config once the profile is set.
     */
    @Override
    public void warmUp() {
        container.getConfigFetcher().requestConfig(false);
    }

    /**
     * Schedules the current user's migration, if there is a user.
     */
    @Override
    public void ensureInitialized() {
        ConfigStorage user = container.getStorageProvider().getConfigStorage();
        if (user != null) {
            // A new migration task is built on each call and scheduled, not run here.
            new MigrationTask(platform, container, user, null).scheduleMigration();
        }
    }

    /**
     * Records the app start for the current user, which may send the queued analytics. Without a
     * user there is no one to record it for.
     */
    @Override
    public void startSession() {
        ConfigStorage user = container.getStorageProvider().getConfigStorage();
        if (user != null) {
            container.getAnalyticsManager().trackAppStart(user);
        }
    }

    @Override
    public void startPolling() {
        // Starts the active-user refresh built in the constructor, in passive mode.
        poller.schedule(BackoffMode.PASSIVE, 0, null);
    }

    /**
     * Sends the analytics queued while in the foreground for the current user, if there is one.
     */
    @Override
    public void stopSync() {
        ConfigStorage user = container.getStorageProvider().getConfigStorage();
        if (user != null) {
            container.getAnalyticsManager().flushEvents(user);
        }
    }

    /**
     * Drops the report data kept from before a database rebuild.
     */
    @Override
    public void resetState() {
        container.getReportCollector().reset();
    }

    /**
     * Holds nothing between refreshes.
     */
    @Override
    public void release() {
    }
}

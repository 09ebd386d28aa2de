package app.concurrent;

import app.analytics.impl.AnalyticsManager;
import app.auth.AuthEventHub;
import app.auth.storage.StorageProvider;
import app.core.ApiListener;
import app.core.BackoffManager;
import app.core.backoff.BackoffPolicy;
import app.core.backoff.TimeSpan;
import app.support.core.SdkComponentProvider;
import app.crypto.HmacSigner;
import app.error.ErrorCode;
import app.events.EventSender;
import app.message.MessageStore;
import app.profile.ProfileRepository;
import report.ReportCollector;
import app.search.history.SearchRequestManager;
import app.search.index.SearchIndexer;
import app.settings.ConfigFetcher;
import app.settings.SettingsStore;
import app.support.bridge.ListenerDispatcher;
import app.support.bridge.SupportListener;
import app.tracker.impl.AnalyticsTracker;
import app.user.fetch.ActiveUserLoader;
import app.bridge.StringDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Manager class for Support object instances.
 *
 * This creates and initializes all managed instances.
 *
 */
public class ServiceContainer {

    private final SdkComponentProvider config;
    private AuthEventHub authEventHub;
    private ProfileRepository profileManager;
    private SearchRequestManager searchRequestManager;
    private MessageStore messageStore;
    private ConfigFetcher configFetcher;
    private SearchIndexer searchIndexer;
    private HmacSigner hmacSigner;
    private AnalyticsTracker analyticsTracker;
    private EventSender eventSender;
    private ActiveUserLoader activeUserLoader;
    private StorageProvider storageProvider;

    private TaskWrapper singleExecutor;
    private TaskWrapper mainExecutor;
    private TaskWrapper cachedExecutor;
    private DelayedTaskWrapper delayedExecutor;

    private ActionDispatcher dispatcher;

    private AnalyticsManager analyticsManager;
    private ReportCollector reportCollector;
    private SettingsStore settingsStore;
    private ListenerDispatcher eventBus;
    private ApiListener listener;

    private BackoffManager backoffManager;

    private volatile ErrorCode userSetupState;

    /**
     * Components receive this before the constructor finishes. Any field they read during their
     * own construction that is assigned further down is still null.
     */
    public ServiceContainer(SdkComponentProvider config) {
        this.config = config;
        this.eventBus = new ListenerDispatcher(this);
        // If each delay is the previous one times the multiplier, capped at the maximum, waits run
        // about 5, 10, 20, 40, 60, 60 s. Each is plus or minus 10% jitter, with at most 10
        // attempts.
        BackoffPolicy backoffPolicy = new BackoffPolicy.Builder()
                .setMinDelay(TimeSpan.of(5, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(60, TimeUnit.SECONDS))
                .setMaxAttempts(10)
                .setJitter(0.1f)
                .setMultiplier(2)
                .setRetryFilter(BackoffPolicy.RetryFilter.DEFAULT)
                .build();
        backoffManager = new BackoffManager(this,config,backoffPolicy);
        storageProvider = new StorageProvider(config,this);
        // Must be initialized before SearchIndexer is built below, since it receives this
        // instance.
        storageProvider.initialize();

        // Each single-thread executor runs its tasks one at a time, in submission order. A long
        // task delays every later task on that executor.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(StringDecoder.decode(12735)));
        mainExecutor = new ExecutorTaskWrapper(singleThreadExecutor);

        ExecutorService secondSingleThreadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(StringDecoder.decode(12736)));
        singleExecutor = new ExecutorTaskWrapper(secondSingleThreadExecutor);

        // The cached pool adds threads with no upper bound and reuses idle ones.
        ExecutorService cachedThreadPoolExecutor = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder.decode(12737)));
        cachedExecutor = new ExecutorTaskWrapper(cachedThreadPoolExecutor);

        // SettingsStore must exist before ReportCollector and AnalyticsTracker, which take it as
        // an argument.
        settingsStore = new SettingsStore(this, config);
        configFetcher = new ConfigFetcher(config, this);
        reportCollector = new ReportCollector(this, config, settingsStore);
        analyticsManager = new AnalyticsManager(this, config);
        searchIndexer = new SearchIndexer(config, this, storageProvider);
        analyticsTracker = new AnalyticsTracker(settingsStore,config);
        authEventHub = new AuthEventHub(this);
    }

    /**
     * Built on the first delayed request. Synchronized so only one scheduler pool is ever created.
     */
    private synchronized DelayedTaskWrapper getDelayedExecutor() {
        if (delayedExecutor == null) {
            ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1, new NamedThreadFactory(StringDecoder.decode(12738)));
            delayedExecutor = new ScheduledTaskWrapper(scheduledExecutorService);
        }
        return delayedExecutor;
    }

    /**
     * Run the given task on a cached ThreadPool.
     *
     * @param task the Task object to run.
     */
    public void runOnCachedExecutor(Task task) {
        // wrap only builds the Task. Calling run on the result is what enqueues it.
        getCachedExecutor().wrap(task).run();
    }


    /**
     * Run the given task on the main executor.
     *
     * @param task the Task object to run.
     */
    public void runOnMainExecutor(Task task) {
        getMainExecutor().wrap(task).run();
    }


    /**
     * Registers a support listener on the event bus; a null listener is ignored.
     *
     * @param eventHandler the SupportListener to register.
     */
    public void addEventHandler(SupportListener eventHandler) {
        if (eventHandler != null) {
            this.eventBus.setListener(eventHandler);
        }
    }

    /**
     * Sets the API listener.
     *
     * @param listener the ApiListener to register.
     */
    public void setListener(ApiListener listener) {
        // Null is accepted and clears the listener. getListener then returns null.
        this.listener = listener;
    }

    /**
     * @return the managed {@link AnalyticsManager} instance.
     */
    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * This and the other synchronized lazy getters build each component at most once, even when
     * first calls race.
     */
    public synchronized ActionDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new ActionDispatcher(this, config);
        }
        return dispatcher;
    }

    public TaskWrapper getSingleExecutor() {
        return singleExecutor;
    }

    public AuthEventHub getAuthEventHub() {
        return authEventHub;
    }


    public BackoffManager getBackoffManager() {
        return backoffManager;
    }

    public ConfigFetcher getConfigFetcher() {
        return configFetcher;
    }

    public SearchIndexer getSearchIndexer() { return searchIndexer;  }



    public synchronized HmacSigner getHmacSigner() {
        if (hmacSigner == null) {

            hmacSigner = new HmacSigner();
        }
        return hmacSigner;
    }

    /**
     * @return the managed {@link EventSender} instance.
     */
    public synchronized EventSender getEventSender() {
        if (eventSender == null) {
            eventSender = new EventSender(this, config);
        }
        return eventSender;
    }

    /**
     * @return the managed {@link ListenerDispatcher} instance.
     */
    public ListenerDispatcher getEventBus() {
        return eventBus;
    }

    /**
     * @return the managed {@link ProfileRepository} instance.
     */
    public synchronized ProfileRepository getProfileManager() {
        if (profileManager == null) {
            profileManager = new ProfileRepository(config, this);
        }
        return profileManager;
    }

    /**
     * @return the managed {@link MessageStore} instance.
     */
    public synchronized MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = new MessageStore(this, config);
        }
        return messageStore;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    /**
     * @return the managed {@link ReportCollector} instance.
     */
    public ReportCollector getReportCollector() {
        return reportCollector;
    }

    /**
     * @return the cached {@link TaskWrapper} instance.
     */
    public TaskWrapper getCachedExecutor() {
        return cachedExecutor;
    }

    /**
     * @return the registered {@link ApiListener} instance.
     */
    public ApiListener getListener() {
        return listener;
    }

    /**
     * @return the managed {@link SettingsStore} instance.
     */
    public SettingsStore getSettings() {
        return settingsStore;
    }

    /**
     * @return the main {@link TaskWrapper} instance.
     */
    public TaskWrapper getMainExecutor() {
        return mainExecutor;
    }

    /**
     * @return the managed {@link SearchRequestManager} instance.
     */
    public synchronized SearchRequestManager getSearchRequestManager() {
        if (searchRequestManager == null) {
            searchRequestManager = new SearchRequestManager(config, this);
        }
        return searchRequestManager;
    }

    /**
     * @return the managed {@link StorageProvider} instance.
     */
    public StorageProvider getStorageProvider() {
        return storageProvider;
    }
    /**
     * @return the managed {@link ActiveUserLoader} instance.
     */
    public synchronized ActiveUserLoader getActiveUserLoader() {
        if (activeUserLoader == null) {
            activeUserLoader = new ActiveUserLoader(this, config);
        }
        return activeUserLoader;
    }

    /**
     * Registers the Task object to be run on the scheduled executor after a delay of given number of milliseconds.
     *
     * @param task          the Task object to run.
     * @param delayInMillis the delay in milliseconds.
     */
    public void executeDelayed(Task task, long delayInMillis) {
        // The scheduler has a single thread, so delayed tasks fire one at a time. A long task
        // postpones every later one.
        getDelayedExecutor().wrapWithDelay(task, delayInMillis).run();
    }

    /**
     * Registers the Task object to be run on the cached executor after the given delay interval of milliseconds.
     *
     * @param task          the Task object to run.
     * @param delayInMillis the delay in milliseconds.
     */
    public void executeDelayedOnCached(final Task task, long delayInMillis) {
        // Hands the work to the cached pool when the delay expires, so it does not hold the single
        // scheduler thread.
        executeDelayed(new Task() {
            @Override
            public void run() {
                runOnCachedExecutor(task);
            }
        }, delayInMillis);
    }

    /**
     * Runs the task directly when the platform reports the main thread, otherwise through the platform's task wrapper.
     *
     * @param task the Task object to run
     */
    public void execute(Task task) {
        if (!config.isOnMainThread()) {
            task = config.getCallbackFactory().wrap(task);
        }
        task.run();
    }

    /**
     * Keeps the failure, which isSdkReady then reads through getUserSetupState.
     */
    public void reportError(ErrorCode errorCode) {
        this.userSetupState = errorCode;
    }

    /**
     * The failure reported while setting up the user, or null when there was none.
     */
    public ErrorCode getUserSetupState() {
        return userSetupState;
    }
}

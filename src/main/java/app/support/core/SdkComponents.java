/*
 * Android implementation of the component provider, building every core service from one base
 * Context plus the API key, domain and app id. The constructor eagerly creates the key-value
 * store, config store, device info, conversation repository and index, serializer, analytics and
 * data store; the rest are created on first call in synchronized getters and reused. Many
 * components share the one KeyValueStore, and several wrap AuthBridge.getDatabase. An override
 * Context set through setContext wins for reading resources and building notifications, while
 * posting notifications and all other work keep using the base Context.
 */
package app.support.core;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import app.analytics.AnalyticsStore;
import app.auth.bridge.AuthBridge;
import app.auth.bridge.ConversationAdapter;
import app.auth.bridge.ConversationIndex;
import app.auth.bridge.ConversationRepository;
import app.auth.bridge.ConversationRepositoryAdapter;
import app.auth.bridge.DefaultNameProvider;
import app.auth.bridge.EventAdapter;
import app.auth.bridge.MessageAdapter;
import app.auth.bridge.NameProvider;
import app.auth.bridge.ReviewAdapter;
import app.cache.loader.ContentUriUtils;
import app.concurrent.TaskWrapper;
import app.download.Dispatcher;
import app.events.store.EventStore;
import app.issue.history.SearchHistoryStore;
import app.core.conversation.sync.ConversationSync;
import app.issue.store.IssueListStore;
import app.issue.store.IssueStore;
import app.issue.store.IssueStoreView;
import app.migration.MigrationStore;
import app.migration.Uploader;
import app.network.session.NetworkHandler;
import app.notification.NotificationChannels;
import app.resources.IntegerValues;
import app.resources.ProcessInfo;
import app.search.index.SearchIndex;
import app.search.repository.SearchRepository;
import app.session.SessionHolder;
import app.session.SessionState;
import app.storage.ConfigStore;
import com.helpshift.support.storage.FaqCache;
import app.store2.DataStore;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.NetworkClient;
import app.sdk.core.platform.http.SessionStore;
import app.sdk.core.error.ApiException;

import java.io.IOException;

import app.bridge.StringDecoder;

public class SdkComponents implements SdkComponentProvider {
    private final Context baseContext;
    /**
     * Created on first use by getSupportManager; only the search repository is built from it.
     */
    private com.helpshift.support.FaqManager supportManager;
    private SearchRepository searchRepository;
    private SearchIndex searchIndex;
    private EventStore eventStore;
    private app.support.event.EventStore supportEventStore;
    private KeyValueStore keyValueStore;
    private ConfigStore configStore;
    private IssueStore issueStore;
    private IssueListStore issueListStore;
    private ConversationRepository userStore;
    private Uploader uploader;
    private MigrationStore migrationStore;
    private AnalyticsStore analytics;
    private String apiKey;
    private String domain;
    private String appId;
    private ConversationIndex conversationIndex;
    private SearchHistoryStore searchHistoryStore;
    private DefaultNameProvider nameProvider;
    private SessionStore localStorage;
    private NetworkHandler networkHandler;
    private Dispatcher eventDispatcher;
    /**
     * Set by setContext; when non-null it replaces baseContext for the description resource and
     * for building notifications.
     */
    private Context overrideContext;
    private DataStore dataStore;
    private TaskWrapper callbackFactory;
    private DeviceInfo deviceInfo;
    private Serializer serializer;
    private FaqCache faqCache;

    public SdkComponents(final Context context, final String apiKey,
            final String domain, final String appId) {
        this.baseContext = context;
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
        // Created first because device info, name provider, analytics and data store all take it
        // in the steps below.
        this.keyValueStore = new com.helpshift.support.storage.KeyValueStorage(this.baseContext);
        this.configStore = new ConfigKeyValueStore();

        DeviceInfoImpl deviceInfo = new DeviceInfoImpl(
                context, this.keyValueStore, this.configStore);
        // Initialized before it is stored in the field, so getDeviceInfo never returns an
        // uninitialized object.
        deviceInfo.initialize();
        this.deviceInfo = deviceInfo;
        // The repository, the index and the lazily built uploader, migration store and support
        // event store each wrap AuthBridge.getDatabase for the base context.
        this.userStore = new ConversationRepositoryAdapter(
                AuthBridge.getDatabase(context));
        this.nameProvider = new DefaultNameProvider(this.keyValueStore);
        this.conversationIndex = new ConversationAdapter(
                AuthBridge.getDatabase(context));
        this.serializer = new SerializerImpl();
        this.analytics = new com.helpshift.support.storage.SessionStore(
                this.keyValueStore);
        this.dataStore = new DataStoreImpl(this.keyValueStore);
    }

    /**
     * Synchronized so concurrent callers build at most one manager; getSearchRepository already
     * holds the same lock when it calls in, which the reentrant monitor allows.
     */
    private synchronized com.helpshift.support.FaqManager getSupportManager() {
        if (this.supportManager == null) {
            this.supportManager = new com.helpshift.support.FaqManager(this.baseContext);
        }
        return this.supportManager;
    }

    @Override
    public NameProvider getNameProvider() {
        return nameProvider;
    }

    @Override
    public ConfigStore getConfigStore() {
        return this.configStore;
    }

    @Override
    public synchronized IssueStore getIssueStore() {
        // Lazy and synchronized, so two threads asking at once get the same instance;
        // getIssueStoreView fills this same field.
        if (this.issueStore == null) {
            this.issueStore = new IssueStoreImpl(this.baseContext);
        }
        return this.issueStore;
    }

    @Override
    public synchronized IssueListStore getIssueListStore() {
        if (this.issueListStore == null) {
            // getKeyValueStore returns the same object as the field, so the list store shares
            // storage with the rest of the provider.
            this.issueListStore = new IssueListStoreImpl(this.baseContext,
                    this.getKeyValueStore());
        }
        return this.issueListStore;
    }

    @Override
    public synchronized IssueStoreView getIssueStoreView() {
        // Shares the issueStore field with getIssueStore, so both getters return one object, and
        // the cast succeeds only because IssueStoreImpl is what fills the field.
        if (this.issueStore == null) {
            this.issueStore = new IssueStoreImpl(
                    this.baseContext);
        }
        return (IssueStoreView) this.issueStore;
    }

    @Override
    public synchronized Uploader getUploader() {
        if (this.uploader == null) {
            this.uploader = new ReviewAdapter(
                    AuthBridge.getDatabase(this.baseContext));
        }
        return this.uploader;
    }

    @Override
    public SessionState getSession() {
        // Not cached; each call asks SessionHolder for the current session.
        return SessionHolder.getSession();
    }

    @Override
    public int getMinDescriptionChars() {
        // Reads the integer resource from the override context when one is set, otherwise from the
        // base context.
        Context context = overrideContext == null ? this.baseContext : overrideContext;
        Resources resources = context.getResources();
        return resources.getInteger(IntegerValues.hs__issue_description_min_chars);
    }

    @Override
    public void submitIssue(ConversationSync issue) {
        try {
            // Any failure while copying, checked or unchecked, is rethrown as the exception that
            // ApiException.wrap returns.
            com.helpshift.support.helpers.AttachmentFiles.copyUriToAppFiles(issue);
        } catch (Exception e) {
            throw ApiException.wrap(e);
        }
    }

    @Override
    public synchronized SearchHistoryStore getSearchHistoryStore() {
        if (this.searchHistoryStore == null) {
            this.searchHistoryStore = new OfflineStore(this.baseContext);
        }
        return this.searchHistoryStore;
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public ApiSettings createApiSettings() {
        // A new settings object on every call, unlike the cached getters.
        return new ApiSettingsImpl();
    }

    @Override
    public synchronized TaskWrapper getCallbackFactory() {
        if (this.callbackFactory == null) {
            // Built once and reused; the tasks it wraps are posted to the main thread when run.
            this.callbackFactory = new CallbackWrapperFactory(this);
        }
        return this.callbackFactory;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    public String getDomain() {
        return this.domain;
    }

    @Override
    public synchronized MigrationStore getMigrationStore() {
        if (this.migrationStore == null) {
            this.migrationStore = new MessageAdapter(
                    AuthBridge.getDatabase(this.baseContext));
        }
        return this.migrationStore;
    }

    @Override
    public Serializer getSerializer() {
        return this.serializer;
    }

    @Override
    public ConversationIndex getConversationIndex() {
        return this.conversationIndex;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Checked on every call through the base context, never cached.
        return com.helpshift.util.NetworkUtils.isNetworkConnected(this.baseContext);
    }

    @Override
    public synchronized NetworkHandler getNetworkHandler() {
        if (this.networkHandler == null) {
            this.networkHandler = new NetworkHandlerImpl(this.baseContext);
        }
        return this.networkHandler;
    }

    @Override
    public KeyValueStore getKeyValueStore() {
        return this.keyValueStore;
    }

    @Override
    public synchronized SessionStore getLocalStorage() {
        if (this.localStorage == null) {
            this.localStorage = new LocalStorage(this.getKeyValueStore());
        }
        return this.localStorage;
    }

    @Override
    public synchronized app.support.event.EventStore getSupportEventStore() {
        if (this.supportEventStore == null) {
            this.supportEventStore = new EventAdapter(
                    AuthBridge.getDatabase(this.baseContext));
        }
        return this.supportEventStore;
    }

    @Override
    public String getContentType(String contentUrl) {
        return com.helpshift.util.FileUtils.getContentTypeFromUrl(contentUrl);
    }

    @Override
    public NetworkClient createNetworkClient() {
        // A new HTTP client per call; nothing is kept here.
        return new HttpRequestExecutor();
    }

    @Override
    public void cancelNotification(String notificationTag) {
        com.helpshift.util.AppUtils.cancelNotification(this.baseContext, notificationTag, 1);
    }

    @Override
    public boolean isOnMainThread() {
        // True only when the current thread's looper is the main looper; a thread without a looper
        // gets false because myLooper returns null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public synchronized EventStore getEventStore() {
        if (this.eventStore == null) {
            this.eventStore = new EventStoreImpl(
                    this.getKeyValueStore());
        }
        return this.eventStore;
    }

    @Override
    public AnalyticsStore getAnalytics() {
        return this.analytics;
    }

    @Override
    public ConversationRepository getUserStore() {
        return this.userStore;
    }

    @Override
    public boolean canOpenUri(String uri) {
        return ContentUriUtils.canOpenUri(baseContext, uri);
    }

    @Override
    public String getApiKey() {
        return this.apiKey;
    }

    @Override
    public DataStore getDataStore() {
        return this.dataStore;
    }

    @Override
    public void showNotification(Long issueId, String key, int notificationCount,
                                 String messageBody, boolean isPlayerCountStored) {
        // An override context is used as is, while the base context first goes through
        // LocaleUtils.wrapContext.
        Context context = overrideContext == null ? com.helpshift.util.LocaleUtils.wrapContext(this.baseContext) : overrideContext;
        NotificationCompat.Builder notificationBuilder = com.helpshift.support.helpers.NotificationHelper.buildNotification(context, issueId,
                key, notificationCount, messageBody);
        // A null builder means nothing is posted and no count is stored.
        if (notificationBuilder != null) {
            Notification notification = notificationBuilder.build();

            // Channels are applied with the base context even when an override context built the
            // notification.
            NotificationChannels notificationChannels = new NotificationChannels(baseContext);
            notification = notificationChannels.applyChannel(notification, NotificationChannels.ChannelType.SUPPORT);

            com.helpshift.util.AppUtils.showNotification(this.baseContext, key, notification);
            // The stored value is a decoded prefix followed by the notification id, for example
            // prefix plus 7 when notificationCount is 7.
            if (isPlayerCountStored) {
                String myKey = StringDecoder.decode(2598) +
                        notificationCount;
                ProcessInfo.setValue(StringDecoder.decode(2599), myKey);
            }
        }
    }

    @Override
    public synchronized Dispatcher getEventDispatcher() {
        if (this.eventDispatcher == null) {
            // One dispatcher per provider, so its callback map and five-thread pool are shared by
            // all download requests.
            this.eventDispatcher = new EventDispatcher(
                    this.baseContext, this.getKeyValueStore());
        }
        return this.eventDispatcher;
    }

    @Override
    public String resolveUrl(String url) {
        try {
            // A null copy result leaves url unchanged, and an IOException is logged at debug level
            // before the original url is returned.
            String createdFilePath =
                    com.helpshift.support.helpers.AttachmentFiles.copyToAppFiles(url);
            if (createdFilePath != null) {
                url = createdFilePath;
            }
        } catch (IOException e) {
            com.helpshift.util.Logger.debug(StringDecoder.decode(2600),
                    StringDecoder.decode(2601), e);
        }
        return url;
    }

    @Override
    public synchronized SearchRepository getSearchRepository() {
        if (this.searchRepository == null) {
            this.searchRepository = new SearchRepositoryImpl(this.getSupportManager());
        }
        return this.searchRepository;
    }

    @Override
    public synchronized SearchIndex getSearchIndex() {
        if (this.searchIndex == null) {
            this.searchIndex = new SearchIndexImpl(
                    this.getKeyValueStore());
        }
        return this.searchIndex;
    }

    @Override
    public void setContext(Object context) {
        // null clears the override; any object that is not a Context leaves the current override
        // in place.
        if (context == null) {
            overrideContext = null;
        } else if (context instanceof Context) {
            overrideContext = (Context) context;
        }
    }

    @Override
    public synchronized FaqCache getFaqCache() {
        if (this.faqCache == null) {
            // Created lazily on first call like the other cached components, then reused.
            this.faqCache = new FaqCache();
        }
        return this.faqCache;
    }

}

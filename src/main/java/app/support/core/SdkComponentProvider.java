/*
 * Lists the services the SDK core asks of its host platform: stores and repositories, network and
 * HTTP helpers, notifications, a main-thread check, device information and the configured API key,
 * domain and app id. SdkComponents implements it for Android, building several components lazily
 * on first call and returning the same instance afterwards, while createApiSettings and
 * createNetworkClient return a new object on each call.
 */
package app.support.core;

import app.analytics.AnalyticsStore;
import app.auth.bridge.ConversationIndex;
import app.auth.bridge.ConversationRepository;
import app.auth.bridge.NameProvider;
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
import app.search.index.SearchIndex;
import app.search.repository.SearchRepository;
import app.session.SessionState;
import app.storage.ConfigStore;
import com.helpshift.support.storage.FaqCache;
import app.store2.DataStore;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.NetworkClient;
import app.sdk.core.platform.http.SessionStore;

public interface SdkComponentProvider {
    NameProvider getNameProvider();

    ConfigStore getConfigStore();

    IssueStore getIssueStore();

    IssueListStore getIssueListStore();

    ConversationRepository getUserStore();

    Uploader getUploader();

    MigrationStore getMigrationStore();

    AnalyticsStore getAnalytics();

    /**
     * In SdkComponents a non-Context argument is ignored and null clears the override used for
     * resources and notification building.
     */
    void setContext(Object context);

    String getApiKey();

    SessionState getSession();

    int getMinDescriptionChars();

    void submitIssue(ConversationSync issue);

    SearchHistoryStore getSearchHistoryStore();

    String getAppId();

    ApiSettings createApiSettings();

    TaskWrapper getCallbackFactory();

    DeviceInfo getDeviceInfo();

    String getDomain();

    Serializer getSerializer();

    ConversationIndex getConversationIndex();

    boolean isNetworkAvailable();

    NetworkHandler getNetworkHandler();

    KeyValueStore getKeyValueStore();

    SessionStore getLocalStorage();

    app.support.event.EventStore getSupportEventStore();

    String getContentType(String url);

    NetworkClient createNetworkClient();

    void cancelNotification(String notificationTag);

    boolean isOnMainThread();

    EventStore getEventStore();

    boolean canOpenUri(String uri);

    DataStore getDataStore();

    /**
     * When isPlayerCountStored is true, SdkComponents also stores a value built from
     * notificationCount after posting.
     */
    void showNotification(Long issueId, String key, int notificationCount,
            String messageBody, boolean isPlayerCountStored);

    Dispatcher getEventDispatcher();

    /**
     * SdkComponents copies the file into app storage and returns the copy's path, or the input
     * unchanged when the copy returns null or throws IOException.
     */
    String resolveUrl(String replaceImageUrl);

    SearchIndex getSearchIndex();

    SearchRepository getSearchRepository();

    IssueStoreView getIssueStoreView();

    FaqCache getFaqCache();

}

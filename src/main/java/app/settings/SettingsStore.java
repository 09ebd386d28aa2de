/*
 * Reads and writes app settings in a key-value store taken from the component provider, with every
 * key produced by StringDecoder. Getters return a stored value or a fixed default, and several
 * boolean getters combine flags, with search gating offline mode and typing indicator. Bulk savers
 * turn session, profile and config objects into one map that is written with a single putAll.
 * saveSettings also compares incoming endpoint URLs with those already stored before overwriting
 * them, then passes the change flags to ConfigChangeNotifier together with the context and
 * provider given to the constructor.
 */
package app.settings;

import app.concurrent.ServiceContainer;
import app.support.core.KeyValueStore;
import app.support.core.SdkComponentProvider;
import log.LogLevel;
import app.support.platform.network.tasks.ConfigChangeNotifier;
import app.support.settings.config.ConfigData;
import app.support.settings.config.SessionConfig;
import app.support.settings.config.SyncState;
import app.support.settings.model.ProfileData;
import app.support.settings.model.SessionState;
import app.auth.storage.ConfigStorage;
import app.auth.storage.StorageProvider;
import app.bridge.StringDecoder;
import com.helpshift.util.ListUtils;
import com.helpshift.util.StringUtils;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsStore {

    /**
     * Floor in seconds for getMinRefreshInterval: a stored value below 60 is raised to 60.
     */
    private static final Long DEFAULT_MIN_AGE_SECONDS = 60L;
    /**
     * Used as the lower bound in getMaxRetryInterval; 12 * 60 * 60 gives 43200 seconds, twelve
     * hours.
     */
    private static final Long DEFAULT_MAX_AGE_SECONDS = 12 * 60 * 60L;

    /**
     * Only passed, along with settingsSource, to the ConfigChangeNotifier calls.
     */
    private final ServiceContainer context;
    private final SdkComponentProvider settingsSource;
    /**
     * Backing store for every read and write in this class, fetched once in the constructor.
     */
    private final KeyValueStore store;

    public SettingsStore(ServiceContainer context, SdkComponentProvider settingsSource) {
        this.context = context;
        this.settingsSource = settingsSource;
        // createApiSettings runs before the key-value store is fetched from the same provider.
        this.settingsSource.createApiSettings();
        this.store = this.settingsSource.getKeyValueStore();
    }

    /**
     * Removes through the iterator so the map can change while it is walked; calling remove on the
     * map inside the loop would throw ConcurrentModificationException.
     */
    private void removeNullEntries(Map<String, Serializable> values) {
        Iterator<Map.Entry<String, Serializable>> it = values.entrySet().iterator();
        while (it.hasNext()) if (it.next().getValue() == null) it.remove();
    }

    /**
     * Secondary and token URL notifications fire only while isSearchEnabled is true; the analytics
     * one depends on its flag alone. With search off and all three flags true, only
     * onAnalyticsUrlChanged runs.
     */
    private void notifyListeners(boolean secondaryUrlChanged, boolean tokenUrlChanged, boolean analyticsUrlChanged) {
        if (isSearchEnabled()) {
            if (secondaryUrlChanged) ConfigChangeNotifier.onSecondaryUrlChanged(this.settingsSource, this.context);
            if (tokenUrlChanged) ConfigChangeNotifier.onTokenUrlChanged(this.settingsSource, this.context);
        }
        if (analyticsUrlChanged) ConfigChangeNotifier.onAnalyticsUrlChanged(this.settingsSource, this.context);
    }

    /**
     * Returns the stored value or a decoded default, as the other string getters below do.
     */
    public String getAppId() {
        return store.getString(StringDecoder.decode(7020), StringDecoder.decode(7021));
    }

    /**
     * A stored object is cast to a raw List and flattened by ListUtils; when nothing is stored, a
     * one-element list holding a decoded default locale is returned.
     */
    public List<String> getLocales() {
        Object languages = store.getObject(StringDecoder.decode(7022));
        if (languages != null) return ListUtils.flatten((List) languages);
        return Arrays.asList(StringDecoder.decode(7023));
    }

    public boolean isAnalyticsEnabled() {
        return store.getBoolean(StringDecoder.decode(7024), true);
    }

    /**
     * True only when both this flag and isSearchSettingEnabled hold; both default to true, so an
     * empty store reports search as enabled.
     */
    public boolean isSearchEnabled() {
        return store.getBoolean(StringDecoder.decode(7025), true) && isSearchSettingEnabled();
    }

    public boolean isConversationEnabled() {
        return store.getBoolean(StringDecoder.decode(7026), true);
    }

    /**
     * Either of two flags, each defaulting to false, is enough.
     */
    public boolean hasAnyFeatureEnabled() {
        return store.getBoolean(StringDecoder.decode(7027), false) || store.getBoolean(StringDecoder.decode(7028), false);
    }

    /**
     * Returns true at the first locale that starts with one decoded prefix or equals one decoded
     * value; with the default locale list only that single entry is checked.
     */
    public boolean hasSpecialLanguage() {
        for (String locale : getLocales()) {
            if (locale.startsWith(StringDecoder.decode(7029))) return true;
            if (locale.equals(StringDecoder.decode(7030))) return true;
        }
        return false;
    }

    /**
     * Both this flag and isSearchEnabled must be true, so turning search off also makes this
     * false.
     */
    public boolean isOfflineMode() {
        return store.getBoolean(StringDecoder.decode(7031), false) && isSearchEnabled();
    }

    /**
     * Gated by isSearchEnabled in the same way as isOfflineMode.
     */
    public boolean isTypingIndicatorEnabled() {
        return store.getBoolean(StringDecoder.decode(7032), false) && isSearchEnabled();
    }

    public boolean isSearchSettingEnabled() {
        return store.getBoolean(StringDecoder.decode(7033), true);
    }

    public boolean isDebugLogging() {
        return store.getBoolean(StringDecoder.decode(7034), false);
    }

    public void setUserId(String userId) {
        store.putString(StringDecoder.decode(7035), userId);
    }

    /**
     * Stored under the flag that the review prompt's schedule checks, so a reviewed app is not
     * asked again.
     */
    public void setReviewed(boolean reviewed) {
        store.putBoolean(StringDecoder.decode(363), reviewed);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        store.putBoolean(StringDecoder.decode(7036), firstLaunch);
    }

    public void setDeviceToken(String token) {
        store.putString(StringDecoder.decode(7037), token);
    }

    public void setAnonymousId(String anonymousId) {
        store.putString(StringDecoder.decode(7038), anonymousId);
    }

    public boolean isMigrated() {
        return store.getBoolean(StringDecoder.decode(7039), false);
    }

    /**
     * Because && binds tighter than ||, this reads as first || (!(second && third) && !fourth):
     * the first flag alone decides when it is set; otherwise the result is true only if the second
     * and third are not both set and the fourth is unset. Defaults come from hasRawFlag.
     */
    public boolean isIdentified() {
        return hasRawFlag(StringDecoder.decode(7040)) ||
                !(hasRawFlag(StringDecoder.decode(7041)) && hasRawFlag(StringDecoder.decode(7042))) &&
                        !hasRawFlag(StringDecoder.decode(7043));
    }

    public boolean hasCustomAuth() {
        return hasRawFlag(StringDecoder.decode(7044)) || hasRawFlag(StringDecoder.decode(7045));
    }

    /**
     * Needs the first two flags set and the third unset, each looked up through hasRawFlag.
     */
    public boolean isFullyConfigured() {
        return hasRawFlag(StringDecoder.decode(7046)) && hasRawFlag(StringDecoder.decode(7047)) && !hasRawFlag(StringDecoder.decode(7048));
    }

    public boolean hasPendingUpload() {
        return hasRawFlag(StringDecoder.decode(7049)) || hasRawFlag(StringDecoder.decode(7050));
    }

    /**
     * Types are matched in order against three decoded names; an unmatched type stores nothing.
     * identifierType must not be null, since equals is called on it.
     */
    public void setIdentifierByType(String identifier, String identifierType) {
        if (identifierType.equals(StringDecoder.decode(7052))) {
            setAnonymousId(identifier);
        } else if (identifierType.equals(StringDecoder.decode(7051))) {
            setUserId(identifier);
        } else if (identifierType.equals(StringDecoder.decode(7053))) {
            setDeviceToken(identifier);
        }
    }

    /**
     * Flag fields go into values and are swept of nulls, so a null field is left out of the write;
     * label and description are added after the sweep, so they are not filtered.
     */
    public void saveSessionState(SessionState sessionState) {
        Map<String, Serializable> stringData = new HashMap<>();
        stringData.put(StringDecoder.decode(7054), sessionState.label);
        stringData.put(StringDecoder.decode(7055), sessionState.description);

        Map<String, Serializable> values = new HashMap<>();
        values.put(StringDecoder.decode(7056), sessionState.enabled);
        values.put(StringDecoder.decode(7057), sessionState.visible);
        values.put(StringDecoder.decode(7058), sessionState.required);
        values.put(StringDecoder.decode(7059), sessionState.allowed);
        values.put(StringDecoder.decode(7060), sessionState.active);
        values.put(StringDecoder.decode(7061), sessionState.hidden);
        values.put(StringDecoder.decode(7062), sessionState.locked);
        values.put(StringDecoder.decode(7063), sessionState.muted);
        // Stored as its integer value under the key getRecordStatus reads; a null status is
        // skipped.
        if (sessionState.recordStatus != null) values.put(StringDecoder.decode(7064), sessionState.recordStatus.getValue());
        values.put(StringDecoder.decode(7065), sessionState.pinned);

        removeNullEntries(values);
        values.putAll(stringData);

        store.putAll(values);
    }

    /**
     * Missing first or family names are replaced by a decoded fallback, so those two keys always
     * get a non-null value; other null fields are dropped by removeNullEntries.
     */
    public void saveProfile(ProfileData profileData) {
        Map<String, Serializable> stringData = new HashMap<>();
        String fallbackName = StringDecoder.decode(7066);
        String firstName = profileData.firstName != null ? profileData.firstName : fallbackName;
        String familyName = profileData.familyName != null ? profileData.familyName : fallbackName;
        stringData.put(StringDecoder.decode(7067), firstName);
        stringData.put(StringDecoder.decode(7068), familyName);

        Map<String, Serializable> values = new HashMap<>();
        values.put(StringDecoder.decode(7069), profileData.enabled);
        values.put(StringDecoder.decode(7070), profileData.visible);
        values.put(StringDecoder.decode(7071), profileData.required);
        values.put(StringDecoder.decode(7072), profileData.allowed);
        values.put(StringDecoder.decode(7073), profileData.hidden);
        values.put(StringDecoder.decode(7074), profileData.active);
        values.put(StringDecoder.decode(7075), profileData.locked);
        values.put(StringDecoder.decode(7076), profileData.muted);
        values.put(StringDecoder.decode(7077), profileData.level);
        values.put(StringDecoder.decode(7078), profileData.count);
        values.put(StringDecoder.decode(7079), profileData.limit);
        values.put(StringDecoder.decode(7080), profileData.title);
        values.put(StringDecoder.decode(7081), profileData.subtitle);
        values.put(StringDecoder.decode(7082), profileData.note);

        removeNullEntries(values);
        values.putAll(stringData);

        store.putAll(values);
    }

    /**
     * Milliseconds since the epoch, read back by getLastSyncTime.
     */
    public void recordSyncTimeMillis() {
        store.putLong(StringDecoder.decode(7083), System.currentTimeMillis());
    }

    /**
     * Seconds, under a separate key read by getLastUpdateTime; integer division truncates, so
     * 5,123 ms is stored as 5.
     */
    public void recordSyncTimeSeconds() {
        store.putLong(StringDecoder.decode(7084), System.currentTimeMillis() / 1000);
    }

    /**
     * Builds one map from every field and writes it with a single putAll, then reports endpoint
     * changes found by comparing against the values stored before that write.
     */
    public void saveSettings(ConfigData newData) {
        Map<String, Serializable> values = new HashMap<>();
        values.put(StringDecoder.decode(7085), newData.enabled);
        values.put(StringDecoder.decode(7086), newData.visible);
        values.put(StringDecoder.decode(7087), newData.required);
        values.put(StringDecoder.decode(7088), newData.allowed);
        values.put(StringDecoder.decode(7089), newData.active);
        values.put(StringDecoder.decode(7090), newData.maxCount);
        values.put(StringDecoder.decode(7091), newData.minCount);
        values.put(StringDecoder.decode(7092), newData.title);
        SessionConfig sessionConfig;
        // A missing session config is stored as disabled with threshold 0 and a null mode, under
        // the keys getSessionConfig reads.
        if (newData.sessionConfig != null) sessionConfig = newData.sessionConfig;
        else sessionConfig = new SessionConfig(false, 0, null);
        values.put(StringDecoder.decode(7093), sessionConfig.enabled);
        values.put(StringDecoder.decode(7094), sessionConfig.threshold);
        values.put(StringDecoder.decode(7095), sessionConfig.mode);
        values.put(StringDecoder.decode(7096), newData.subtitle);
        values.put(StringDecoder.decode(7097), newData.hidden);
        values.put(StringDecoder.decode(7098), newData.locked);
        values.put(StringDecoder.decode(7099), newData.muted);
        values.put(StringDecoder.decode(7100), newData.pinned);
        values.put(StringDecoder.decode(7101), newData.archived);
        values.put(StringDecoder.decode(7102), newData.since);
        values.put(StringDecoder.decode(7103), newData.until);
        values.put(StringDecoder.decode(7104), newData.shared);
        values.put(StringDecoder.decode(7105), newData.cached);
        values.put(StringDecoder.decode(7106), newData.delay);
        values.put(StringDecoder.decode(7107), newData.interval);
        values.put(StringDecoder.decode(7108), newData.timeout);
        values.put(StringDecoder.decode(7109), newData.stringGroups);
        values.put(StringDecoder.decode(7110), newData.limit);
        values.put(StringDecoder.decode(7111), newData.expirable);
        values.put(StringDecoder.decode(7112), newData.duration);

        // hasSync records whether the caller supplied a sync state; when it did not, a default
        // with enabled false is used so the fields below can still be written.
        boolean hasSync = true;
        SyncState syncState = newData.syncState;
        if (syncState == null) {
            hasSync = false;
            syncState = new SyncState(false, false, StringDecoder.decode(7113), false, StringDecoder.decode(7114), StringDecoder.decode(7115), StringDecoder.decode(7116), 0L);
        }

        boolean analyticsUrlChanged = false;
        boolean secondaryUrlChanged = false;
        boolean tokenUrlUpdated = false;

        // Compare the incoming endpoints with the stored ones before they are overwritten
        if (syncState.enabled) {
            // Each flag is true when the incoming URL differs from what the getter returns now,
            // which is its decoded default when nothing is stored yet.
            analyticsUrlChanged = !newData.analyticsUrl.equals(getAnalyticsUrl());
            tokenUrlUpdated = !syncState.tokenUrl.equals(getTokenUrl());
            secondaryUrlChanged = !syncState.secondaryUrl.equals(getSecondaryUrl());
        }

        // The analytics URL is also compared when analytics is active, so it can be reported even
        // without an enabled sync state.
        if (newData.analyticsActive) {
            analyticsUrlChanged = !newData.analyticsUrl.equals(getAnalyticsUrl());
        }

        values.put(StringDecoder.decode(7117), hasSync);
        values.put(StringDecoder.decode(7118), newData.analyticsActive);
        // Several of these keys are the ones read by getAnalyticsUrl, getSecondaryUrl and
        // getTokenUrl, so the next save compares against the values written here.
        values.put(StringDecoder.decode(7119), syncState.enabled);
        values.put(StringDecoder.decode(7120), newData.analyticsKey);
        values.put(StringDecoder.decode(7121), newData.analyticsUrl);
        values.put(StringDecoder.decode(7122), syncState.visible);
        values.put(StringDecoder.decode(7123), syncState.secondaryUrl);
        values.put(StringDecoder.decode(7124), syncState.required);
        values.put(StringDecoder.decode(7125), syncState.tokenUrl);
        values.put(StringDecoder.decode(7126), syncState.title);
        values.put(StringDecoder.decode(7127), syncState.subtitle);
        values.put(StringDecoder.decode(7128), syncState.timestamp);

        // Must come after the comparisons above; written first, the getters would return the new
        // URLs and no change would ever be reported.
        store.putAll(values);

        notifyListeners(secondaryUrlChanged, tokenUrlUpdated, analyticsUrlChanged);
    }

    public String getWebhookUrl() {
        return store.getString(StringDecoder.decode(7129), StringDecoder.decode(7130));
    }

    /**
     * Hands config.payload to the given storage under ref; the key-value store is not touched.
     */
    public void forwardEvent(ConfigStorage ref, ConfigData config, StorageProvider storage) {
        storage.saveConfig(ref, config.payload);
    }

    public String getSecondaryUrl() {
        return store.getString(StringDecoder.decode(7123), StringDecoder.decode(7132));
    }

    public long getRetryDelay() {
        return store.getLong(StringDecoder.decode(7133), 0L);
    }

    public long getMaxAge() {
        // Defaults to 4 * 3600 * 1000 = 14,400,000 ms, four hours.
        return store.getLong(StringDecoder.decode(7134), 4 * 3600 * 1000L);
    }

    /**
     * Uses getRawString with no default, unlike the other getters.
     */
    public String getRawEndpoint() {
        return store.getRawString(StringDecoder.decode(7135));
    }

    /**
     * A non-blank stored template has every occurrence of a decoded placeholder replaced by appId,
     * since String.replace replaces all matches; a blank or missing template yields a decoded
     * fallback that does not include appId.
     */
    public String buildEndpoint(String appId) {
        String endpoint = getRawEndpoint();
        if (StringUtils.isNotBlank(endpoint)) return endpoint.replace(StringDecoder.decode(7136), appId);
        else return StringDecoder.decode(7137);
    }

    /**
     * The default passed to getBoolean depends on the name: five decoded names default to true,
     * one takes its default from another stored boolean, and any other name defaults to false. An
     * unset flag from the first group therefore returns true.
     */
    public boolean hasRawFlag(String name) {
        boolean defaultValue = false;
        if (name.equals(StringDecoder.decode(7142))
                || name.equals(StringDecoder.decode(7140))
                || name.equals(StringDecoder.decode(7139))
                || name.equals(StringDecoder.decode(7141))
                || name.equals(StringDecoder.decode(7138))) {
            defaultValue = true;
        } else if (name.equals(StringDecoder.decode(7143))) {
            defaultValue = store.getBoolean(StringDecoder.decode(7144), false);
        }
        return store.getBoolean(name, defaultValue);
    }

    public String getCustomDomain() {
        return store.getString(StringDecoder.decode(7145), StringDecoder.decode(7146));
    }

    public String getTokenUrl() {
        return store.getString(StringDecoder.decode(7125), StringDecoder.decode(7148));
    }

    public String getFeedUrl() {
        return store.getString(StringDecoder.decode(7149), StringDecoder.decode(7150));
    }

    public String getAnalyticsUrl() {
        return store.getString(StringDecoder.decode(7121), StringDecoder.decode(7152));
    }

    public String getPushUrl() {
        return store.getString(StringDecoder.decode(7153), StringDecoder.decode(7154));
    }

    public SessionState.RecordStatus getRecordStatus() {
        // Reads the integer written by saveSessionState, defaulting to 0, and maps it through
        // RecordStatus.fromValue.
        return SessionState.RecordStatus.fromValue(this.store.getInteger(StringDecoder.decode(7064), 0));
    }

    /**
     * Two decoded names default to 100; any other name passes a null default to getInteger.
     */
    public Integer getPriority(String name) {
        Integer defaultValue = null;
        if (name.equals(StringDecoder.decode(7157)) || name.equals(StringDecoder.decode(7156))) {
            defaultValue = 100;
        }
        return store.getInteger(name, defaultValue);
    }

    public Long getLastSyncTime() {
        return store.getLong(StringDecoder.decode(7083), 0L);
    }

    public Long getLastUpdateTime() {
        return store.getLong(StringDecoder.decode(7084), 0L);
    }

    public int getSchemaVersion() {
        // Delegates to the component provider rather than the key-value store.
        return settingsSource.getMinDescriptionChars();
    }

    public long getMinRefreshInterval() {
        // The stored value is raised to at least 60: 30 gives 60, 300 stays 300, and an unset key
        // read as 0 gives 60.
        return Math.max(store.getLong(StringDecoder.decode(7160), 0L), DEFAULT_MIN_AGE_SECONDS);
    }

    /**
     * Reads back the three keys saveSettings writes from SessionConfig, with false, 0 and a
     * decoded string as defaults.
     */
    public SessionConfig getSessionConfig() {
        boolean expireAfterUpdateEnabled = store.getBoolean(StringDecoder.decode(7093), false);
        int numSessionExpiresMax = store.getInteger(StringDecoder.decode(7094), 0);
        String expiryTime = store.getString(StringDecoder.decode(7095), StringDecoder.decode(7164));
        return new SessionConfig(expireAfterUpdateEnabled, numSessionExpiresMax, expiryTime);
    }

    public long getMaxRetryInterval() {
        // At least 43200: a stored 3600 becomes 43200, while a stored 86400 stays.
        return Math.max(store.getLong(StringDecoder.decode(7165), 0L), DEFAULT_MAX_AGE_SECONDS);
    }

    public int getLogLevel() {
        // Falls back to the FATAL level when no level is stored.
        return store.getInteger(StringDecoder.decode(7166), LogLevel.FATAL.getLevel());
    }

    public long getExpiryDuration() {
        // Default 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days.
        return store.getLong(StringDecoder.decode(7167), 3 * 24 * 60 * 60 * 1000L);
    }

    public long getPollInterval() {
        // Default 600,000 ms, ten minutes; getTimeout uses the same default under its own key.
        return store.getLong(StringDecoder.decode(7168), 10 * 60 * 1000L);
    }

    public long getTimeout() {
        return store.getLong(StringDecoder.decode(7169), 10 * 60 * 1000L);
    }

    /**
     * Three decoded names share one default domain and a fourth has another; any other name passes
     * a null default.
     */
    public String getDomainFor(String name) {
        String defaultValue = null;
        if (name.equals(StringDecoder.decode(7171))
                || name.equals(StringDecoder.decode(7173))
                || name.equals(StringDecoder.decode(7172))) {
            defaultValue = StringDecoder.decode(7175);
        } else if (name.equals(StringDecoder.decode(7170))) {
            defaultValue = StringDecoder.decode(7174);
        }
        return store.getString(name, defaultValue);
    }
}

/*
 * Builds the settings objects once for the process. The shared store from StoreProvider is wrapped
 * in a CachingStore given four default keys, and that one wrapped instance is handed to
 * UserSettings and CacheStore and exposed as store.
 */
package app.settings2;

import android.support.annotation.NonNull;

import app.store3.CachingStore;
import app.store3.KeyValueStore;
import app.store3.StoreProvider;

import com.helpshift.util.SdkState;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.bridge.StringDecoder;

public class SettingsHolder {
    public final UserSettings settings;
    public final CacheStore cache;
    public final KeyValueStore store;

    public SettingsHolder() {
        KeyValueStore engagementCache = StoreProvider
                .getInstance().store;
        engagementCache = new CachingStore(
                engagementCache, defaultKeys());
        settings = new UserSettings(engagementCache);
        cache = new CacheStore(
                engagementCache, SdkState.getPlatform());
        store = engagementCache;
    }

    @NonNull
    private Set<String> defaultKeys() {
        Set<String> keys = new HashSet<>(Arrays.asList(
                StringDecoder.decode(10967),
                StringDecoder.decode(10968),
                StringDecoder.decode(10969),
                StringDecoder.decode(10970)));
        return keys;
    }

    public static SettingsHolder getInstance() {
        return Holder.instance;
    }

    /**
     * The nested class is initialized on the first getInstance call, so the constructor runs once
     * and only when first needed.
     */
    private static final class Holder {
        public static final SettingsHolder instance = new SettingsHolder();
    }
}

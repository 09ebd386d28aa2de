/*
 * Provides the active UserCredentials through a three-level lookup. getUser tries the in-memory
 * cache, then the KeyValueStore, then a network fetch, and writes a fetched result back to the
 * store. refreshUser always fetches and overwrites both cache and store. fetchUser sends the app
 * id as a request parameter and parses the response through ApiSettings. It returns null when an
 * ApiException occurs.
 */
package app.user.fetch;

import app.concurrent.ServiceContainer;
import app.network.handler.QueryGetRequest;
import app.network.handler.RequestHandler;
import app.network.handler.UnhandledStatusHandler;
import app.support.core.KeyValueStore;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.ApiSettings;
import app.sdk.core.platform.http.RequestBody;
import app.sdk.core.error.ApiException;
import app.user.model.UserCredentials;

import app.bridge.StringDecoder;

import com.helpshift.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActiveUserLoader {

    /**
     * Guards only the fetch, so two getUser callers that both see an empty cache each run a fetch,
     * one after the other.
     */
    private final Object lock = new Object();

    private ServiceContainer api;
    private ApiSettings settings;
    private SdkComponentProvider session;
    private KeyValueStore store;

    private UserCredentials cachedUser;

    public ActiveUserLoader(ServiceContainer api, SdkComponentProvider session) {
        this.api = api;
        this.session = session;
        this.settings = session.createApiSettings();
        this.store = session.getKeyValueStore();
    }

    private UserCredentials fetchUser() {
        synchronized (lock) {
            Logger.debug(StringDecoder.decode(4021), StringDecoder.decode(4022));
            // A new handler chain is built for each fetch.
            RequestHandler requestHandler = new UnhandledStatusHandler(new QueryGetRequest(StringDecoder.decode(4023), api, session));
            UserCredentials credentials = null;
            try {
                ApiResponse response = requestHandler.handle(buildRequestParams());
                credentials = settings.parseUserCredentials(response.body);
                Logger.debug(StringDecoder.decode(4024), StringDecoder.decode(4025));
            } catch (final ApiException e) {
                Logger.warn(StringDecoder.decode(4026), StringDecoder.decode(4027), e);
            }
            return credentials;
        }
    }

    private RequestBody buildRequestParams() {
        Map<String, String> bodyMap = new HashMap<String, String>();
        String appId = session.getAppId();
        bodyMap.put(StringDecoder.decode(4028), appId);
        return new RequestBody(bodyMap);
    }

    public UserCredentials getUser() {
        String key = StringDecoder.decode(4029);
        // The store is consulted only while the cache is empty. A stored value of another type is
        // ignored.
        if (cachedUser == null) {
            Object stored = store.getObject(key);
            if (stored instanceof UserCredentials) {
                cachedUser = (UserCredentials) stored;
            }
        }
        if (cachedUser == null) {
            // A failed fetch stores null and leaves the cache empty, so the next getUser finds no
            // UserCredentials in the store and fetches again.
            cachedUser = fetchUser();
            store.putValue(key, cachedUser);
        }
        return cachedUser;
    }

    public UserCredentials refreshUser() {
        // Overwrites cache and store even when the fetch fails, which replaces earlier credentials
        // with null.
        cachedUser = fetchUser();
        store.putValue(StringDecoder.decode(4029), cachedUser);
        return cachedUser;
    }

}

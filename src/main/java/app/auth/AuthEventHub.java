/*
 * Turns auth-token errors on an active config into listener callbacks and an issue report.
 * handleError drops inactive configs, then maps two ErrorCode values to AuthErrorType and ignores
 * any other error type. Registered listeners are told first, then the mapped type is reported on
 * the event bus of the shared ServiceContainer.
 */
package app.auth;

import app.auth.storage.ConfigStorage;
import app.concurrent.ServiceContainer;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import app.support.bridge.AuthErrorType;

import java.util.ArrayList;
import java.util.List;

public class AuthEventHub {

    public ServiceContainer dataStore;

    public AuthEventHub(final ServiceContainer dataStore) {
        this.dataStore = dataStore;
    }


    public List<Listener> listeners = new ArrayList<>();

    private void notifyListeners() {
        for (final Listener listener : listeners) {
            if (listener != null) {
                listener.onAuthExpired();
            }
        }
    }

    /**
     * Precondition: config must be non-null, because isActive is called on it directly.
     */
    public void handleError(final ConfigStorage config, final ErrorType errorType) {
        if (!config.isActive()) {
            return;
        }

        AuthErrorType authErrorType = null;
        // Matching is by identity. For example, INVALID_AUTH_TOKEN maps to its AuthErrorType twin,
        // while an unmapped type leaves null and returns below.
        if (errorType == ErrorCode.AUTH_TOKEN_NOT_PROVIDED) {
            authErrorType = AuthErrorType.AUTH_TOKEN_NOT_PROVIDED;
        } else if (errorType == ErrorCode.INVALID_AUTH_TOKEN) {
            authErrorType = AuthErrorType.INVALID_AUTH_TOKEN;
        }

        if (authErrorType == null) {
            return;
        }

        notifyListeners();
        dataStore.getEventBus().reportIssue(config, authErrorType);
    }

    /**
     * Null listeners are dropped but duplicates are kept, so a listener added twice is called
     * twice per error.
     */
    public void addListener(final Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * ArrayList.remove removes only the first matching occurrence, so one copy of a duplicate
     * stays registered.
     */
    public void removeListener(final Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface Listener {
        void onAuthExpired();
    }
}

/*
 * Holds the support component's public entry points as the nested Bridge interface; the class
 * itself only groups it.
 */
package app.core;

import android.app.Application;

import app.resources.UserProfile;

import java.util.Map;

/**
 * The support component's public entry points.
 */
public final class SupportFacade {
    /**
     * Private, so the class is never instantiated.
     */
    private SupportFacade() {
    }

    public interface Bridge {
        void initSupport(Application application, String apiKey, String domainName, String appId,
                         Map<String, Object> config);

        boolean hasEvent(UserProfile userProfile);

        void initLifecycle(Application application, String apiKey, String domain, String appId,
                           Map<String, Object> config);

        boolean isAvailable();
    }
}

package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's access token tracker (a sign-in service, not rebuilt). As with
 * the real SDK it starts tracking when it is made; while tracking it hears each change of the
 * current token.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /** Starts tracking. */
    public void startTracking() {
        if (!isTracking()) {
            tracking.add(this);
        }
    }

    /** Stops tracking. */
    public void stopTracking() {
        tracking.remove(this);
    }

    /** Whether it is tracking. */
    public boolean isTracking() {
        return tracking.contains(this);
    }

    static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(tracking)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}

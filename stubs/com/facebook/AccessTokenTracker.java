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
        f();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /** Starts tracking. */
    public void f() {
        if (!c()) {
            tracking.add(this);
        }
    }

    /** Stops tracking. */
    public void e() {
        tracking.remove(this);
    }

    /** Whether it is tracking. */
    public boolean c() {
        return tracking.contains(this);
    }

    static void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(tracking)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}

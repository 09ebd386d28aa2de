package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's profile tracker (a sign-in service, not rebuilt). As with the
 * real SDK it starts tracking when it is made; while tracking it hears each change of the current
 * profile.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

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

    static void changed(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(tracking)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}

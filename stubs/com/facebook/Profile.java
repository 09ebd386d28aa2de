package com.facebook;

/**
 * Stand-in for the Facebook SDK's user profile (a sign-in service, not rebuilt). A login result
 * makes the current one; a change reaches the profile trackers.
 */
public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The current profile, or null. */
    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            ProfileTracker.changed(old, profile);
        }
    }

    public String getName() {
        return name;
    }

    /** The user id. */
    public String getId() {
        return id;
    }
}

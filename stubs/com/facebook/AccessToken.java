package com.facebook;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt). A login result
 * makes the current one; a change reaches the access token trackers.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;

    public AccessToken(String token, String userId, Set<String> permissions, Set<String> declinedPermissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
        this.expires = expires;
    }

    /** The current token, or null. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old != token) {
            AccessTokenTracker.changed(old, token);
        }
    }

    /** The token string. */
    public String getToken() {
        return token;
    }

    /** Whether the token has expired. */
    public boolean isExpired() {
        return new Date().after(expires);
    }

    /** The granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    /** The declined permissions. */
    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    /** The user id. */
    public String getUserId() {
        return userId;
    }

    /** The expiry. */
    public Date getExpires() {
        return expires;
    }
}

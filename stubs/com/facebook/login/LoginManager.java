package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.FacebookAuthorizationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login manager (a sign-in service, not rebuilt). A login starts
 * the sign-in activity for result with the requested permissions; the result that activity gives
 * back, handed to the CallbackManager, makes the outcome: on success the result's token, user,
 * permissions and expiry become the current token and profile.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PUBLISH = "publish";
    public static final String EXTRA_ACCESS_TOKEN = "token";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_GRANTED = "grantedPermissions";
    public static final String EXTRA_DECLINED = "declinedPermissions";
    /** Expiry in milliseconds since the epoch; without it the token does not expire. */
    public static final String EXTRA_EXPIRES = "expires";
    private static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    /** The login manager. */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.Outcome<LoginResult>(callback) {
            @Override
            protected LoginResult success(Intent data) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN),
                        data.getStringExtra(EXTRA_USER_ID), scopes(data, EXTRA_GRANTED),
                        scopes(data, EXTRA_DECLINED), new Date(data.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE)));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra(EXTRA_NAME)));
                return new LoginResult();
            }

            @Override
            protected FacebookException error(String message) {
                return new FacebookAuthorizationException(message);
            }
        });
    }

    /** Logs in with read permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    /** Logs in with publish permissions. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    /** Logs out: no current token or profile. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions))
                .putExtra(EXTRA_PUBLISH, publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static Set<String> scopes(Intent data, String name) {
        ArrayList<String> scopes = data.getStringArrayListExtra(name);
        return scopes == null ? new HashSet<String>() : new HashSet<String>(scopes);
    }
}

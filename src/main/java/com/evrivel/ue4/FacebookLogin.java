/*
 * Wraps Facebook login, permission requests and token inspection, and reports results to native
 * code through four native callbacks. init must succeed first: it creates the callback manager,
 * registers the default login callback and builds the profile and access-token trackers. When the
 * SDK is not initialized, init leaves those fields null. Each login or permission request first
 * checks the current token; if it already holds every requested permission, native gets an answer
 * at once. Otherwise the method registers a callback and starts the SDK login flow, whose result
 * arrives through one of the three callback classes. Native error codes are 0 for success, 1 for
 * cancel and 3 for error.
 */
package com.evrivel.ue4;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;

import app.bridge.StringDecoder;

public class FacebookLogin
{
	/**
	 * Both trackers stay null until init succeeds, so startTracking and stopTracking need a
	 * successful init before them.
	 */
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;

	/**
	 * Null until init succeeds; getCallbackManager hands it out so activity results can be
	 * forwarded to the registered login callbacks.
	 */
	private CallbackManager callbackManager;
	private GameActivity activity;

	private Logger log;

	public FacebookLogin(GameActivity inActivity, Logger inLog)
	{
		activity = inActivity;
		log = new Logger(StringDecoder.decode(9136), StringDecoder.decode(9137));
	}

	/**
	 * Fires when the SDK's current token changes and logs the new token's details.
	 */
	private class accessTokenTracker extends AccessTokenTracker
	{
		@Override
		public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
		{
			log.debug(StringDecoder.decode(3611) + oldAccessToken + StringDecoder.decode(3612) + currentAccessToken);
			logAccessToken(currentAccessToken);
		}
	}

	/**
	 * Logs the profile read from Profile.getCurrentProfile rather than the currentProfile
	 * argument.
	 */
	private class profileTracker extends ProfileTracker
	{
		@Override
		public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
		{
			log.debug(StringDecoder.decode(3588) + oldProfile + StringDecoder.decode(3589)
					+ currentProfile);
			Profile currentProf = Profile.getCurrentProfile();
			logProfileInfo(currentProf);
		}
	}

	/**
	 * Reports the outcome of logInWithPermissions and of the callback registered in init. On
	 * success, native gets the current token string in the message slot; cancel and error pass a
	 * fixed message instead.
	 */
	private class loginCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3573));
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeLoginComplete(1, StringDecoder.decode(3574));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3575) + error);
			nativeLoginComplete(3, StringDecoder.decode(3576));
			if (error instanceof FacebookAuthorizationException)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3577) + loginResult);
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeLoginComplete(0, token.getToken());
		}
	}

	/**
	 * Uses the same codes and token handling as loginCallback, but reports through the
	 * publish-permissions native method.
	 */
	private class loginPublishPermissionsCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3638));
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeRequestPublishPermissionsComplete(1, StringDecoder.decode(3639));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3640) + error);
			nativeRequestPublishPermissionsComplete(3, StringDecoder.decode(3641));
			if (error instanceof FacebookAuthorizationException)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3642) + loginResult);
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeRequestPublishPermissionsComplete(0, token.getToken());
		}
	}

	/**
	 * Uses the same codes and token handling as loginCallback, but reports through the
	 * read-permissions native method.
	 */
	private class loginReadPermissionsCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3583));
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeRequestReadPermissionsComplete(1, StringDecoder.decode(3584));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3585) + error);
			nativeRequestReadPermissionsComplete(3, StringDecoder.decode(3586));
			if (error instanceof FacebookAuthorizationException)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3587) + loginResult);
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeRequestReadPermissionsComplete(0, token.getToken());
		}
	}

	/**
	 * Checks if the passed in AccessToken is valid
	 */
	public static boolean isTokenValid(AccessToken token)
	{
		// A null token counts as invalid, so every caller gets false when no user is logged in.
		return (token != null) && !token.isExpired();
	}

	/*
	* Checks if the currently logged in user possesses all the passed in permissions
	*/
	public static boolean hasPermissions(String[] permissions)
	{
		// check if token is valid first
		AccessToken currentToken = AccessToken.getCurrentAccessToken();
		// With a valid token, an empty permissions array passes the loop and returns true. A
		// request for {"email"} against a token granting only "public_profile" returns false at
		// that first missing entry.
		if (isTokenValid(currentToken))
		{
			// does the token contain the permission?
			for (String permission : permissions)
			{
				if (!currentToken.getPermissions().contains(permission))
				{
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Only token presence and expiry are checked; no profile is needed.
	 */
	public static boolean isLoggedIn() 
	{
		return isTokenValid(AccessToken.getCurrentAccessToken());
	}

	/**
	 * Stops the profile tracker, then the token tracker, and logs both tracking states to confirm
	 * they stopped.
	 */
	public void stopTracking()
	{
		log.debug(StringDecoder.decode(9138));
		profileTracker.stopTracking();
		accessTokenTracker.stopTracking();
		log.debug(StringDecoder.decode(9139)
				+ accessTokenTracker.isTracking() + StringDecoder.decode(9140) + profileTracker.isTracking());
	}

	public void startTracking()
	{
		log.debug(StringDecoder.decode(9141));
		accessTokenTracker.startTracking();
		profileTracker.startTracking();
		log.debug(StringDecoder.decode(9142)
				+ accessTokenTracker.isTracking() + StringDecoder.decode(9143) + profileTracker.isTracking());
	}

	/**
	 * Returns the same fixed fallback string for a missing token and for an expired one, so
	 * callers cannot tell the two apart.
	 */
	public String getAccessToken()
	{
		log.debug(StringDecoder.decode(9144));
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (isTokenValid(token))
		{
			return token.getToken();
		}

		return StringDecoder.decode(9145);
	}

	public CallbackManager getCallbackManager()
	{
		return callbackManager;
	}

	/**
	 * Returns whether the SDK was already initialized; when it was not, nothing is created and the
	 * other methods are not ready. An appId equal to the fixed constant resets the Logger and
	 * skips verbose SDK logging. Any other appId turns on request, developer-error and Graph API
	 * debug logging and enables SDK debug mode.
	 */
	public boolean init(String appId, boolean bIsRequestsTrackingEnabled, boolean bAdvertiserIDCollectionEnabled)
	{
		boolean bAppIdMatches = appId.equals(StringDecoder.decode(9146));
	
		if (bAppIdMatches)
		{
			Logger.reset();
		}

		log.debug(StringDecoder.decode(9147));

		boolean bIsReady = FacebookSdk.isInitialized();
		if (bIsReady)
		{
			if (!bAppIdMatches)
			{
				FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
				FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
				FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
				FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
				FacebookSdk.setIsDebugEnabled(true);
			}

			boolean bIsDebugEnabled = FacebookSdk.isDebugEnabled();
			String devAppID = FacebookSdk.getApplicationId();
			String devAppName = FacebookSdk.getApplicationName();
			String currentSDKVersionStr = FacebookSdk.getSdkVersion();
			String msg = StringDecoder.decode(9148) + devAppName;

			log.debug(msg);

			msg = StringDecoder.decode(9149) + devAppID + StringDecoder.decode(9150)
					+ currentSDKVersionStr + StringDecoder.decode(9151)
					+ bIsReady + StringDecoder.decode(9152)
					+ bIsDebugEnabled;

			log.debug(msg);

			// These two settings are applied only on the ready path, so a failed init leaves the
			// SDK's own defaults in place.
			FacebookSdk.setAutoLogAppEventsEnabled(bIsRequestsTrackingEnabled);
			FacebookSdk.setAdvertiserIDCollectionEnabled(bAdvertiserIDCollectionEnabled);

			callbackManager = CallbackManager.Factory.create();

			LoginManager.getInstance().registerCallback(callbackManager, new loginCallback());

			profileTracker = new profileTracker();
			accessTokenTracker = new accessTokenTracker();

			// Make sure to set the tokens
			if (isLoggedIn())
			{
				logAccessToken(AccessToken.getCurrentAccessToken());
			}

			log.debug(StringDecoder.decode(9153) + accessTokenTracker.isTracking() + StringDecoder.decode(9154) + profileTracker.isTracking());
		}
		else
		{
			log.debug(StringDecoder.decode(9155));
		}

		return bIsReady;
	}

	/**
	 * When the token already holds every permission, native gets success and the token at once,
	 * with no UI. Otherwise the read-permission login flow starts, and loginCallback is registered
	 * to report its result.
	 */
	public void logInWithPermissions(String[] inPermissions)
	{
		log.debug(StringDecoder.decode(9156));
		if (!hasPermissions(inPermissions))
		{
			log.debug(StringDecoder.decode(9157));
			LoginManager loginManager = LoginManager.getInstance();

			loginManager.registerCallback(callbackManager, new loginCallback());

			loginManager.logInWithReadPermissions(activity, Arrays.asList(inPermissions));
		}
		else
		{
			AccessToken token = AccessToken.getCurrentAccessToken();
			logAccessToken(token);
			nativeLoginComplete(0, token.getToken());
		}
	}

	/**
	 * Native is told the logout succeeded with code 0 even when there was no valid token and only
	 * a log line was written.
	 */
	public void logOut()
	{
		log.debug(StringDecoder.decode(9158));
		if (isLoggedIn())
		{
			LoginManager.getInstance().logOut();
		}
		else
		{
			log.debug(StringDecoder.decode(9159));
		}

		nativeLogoutComplete(0);
	}

	// callback functions into native code
	native public void nativeLoginComplete(int errorCode, String errorMessage);
	native public void nativeRequestPublishPermissionsComplete(int errorCode, String errorMessage);
	native public void nativeRequestReadPermissionsComplete(int errorCode, String errorMessage);
	native public void nativeLogoutComplete(int errorCode);

	/**
	 * Logs the token's granted and declined permission sets, or a fixed note when the token is
	 * null.
	 */
	public void logTokenInfo(AccessToken token)
	{
		if (token != null)
		{
			log.debug(StringDecoder.decode(9160) + token.getPermissions().toString());
			log.debug(StringDecoder.decode(9161) + token.getDeclinedPermissions().toString());
		}
		else
		{
			log.debug(StringDecoder.decode(9162));
		}
	}

	public void logProfileInfo(Profile currentProf)
	{
		log.debug(StringDecoder.decode(9163));
		if (currentProf != null)
		{
			log.debug(StringDecoder.decode(9164) 
				+ currentProf.getName()
				+ StringDecoder.decode(9165)
				+ currentProf.getId());
		}
		else
		{
			log.debug(StringDecoder.decode(9166));
		}
	}

	/**
	 * Every callback and init call this, so each login result or token change leaves the user id,
	 * expiry and permissions in the log.
	 */
	public void logAccessToken(AccessToken currentToken)
	{
		log.debug(StringDecoder.decode(9167));
		if (currentToken != null)
		{
			// the token value itself is not written to the log
			log.debug(StringDecoder.decode(9168) + currentToken.getUserId()
					+ StringDecoder.decode(9169) + "<hidden>"
					+ StringDecoder.decode(9170) + currentToken.getExpires());

			logTokenInfo(currentToken);
		}
		else
		{
			log.debug(StringDecoder.decode(9171));
		}
	}

	/**
	 * Permissions already granted short-circuit to success, passing getAccessToken's value.
	 * Otherwise a publish login starts, with loginPublishPermissionsCallback registered to report
	 * the result.
	 */
	public void requestPublishPermissions(String[] inNewPublishPermissions)
	{
		if (!hasPermissions(inNewPublishPermissions))
		{
			ArrayList<String> newPublishPermissions = new ArrayList<String>(Arrays.asList(inNewPublishPermissions));
			LoginManager loginManager = LoginManager.getInstance();
			loginManager.registerCallback(callbackManager, new loginPublishPermissionsCallback());

			loginManager.logInWithPublishPermissions(activity, newPublishPermissions);
		}
		else
		{
			nativeRequestPublishPermissionsComplete(0, getAccessToken());
		}
	}

	/**
	 * Mirrors requestPublishPermissions, but asks for read permissions and reports through the
	 * read-permissions native method.
	 */
	public void requestReadPermissions(String[] inNewReadPermissions)
	{
		if (!hasPermissions(inNewReadPermissions))
		{
			ArrayList<String> newReadPermissions = new ArrayList<String>(Arrays.asList(inNewReadPermissions));
			LoginManager loginManager = LoginManager.getInstance();
			loginManager.registerCallback(callbackManager, new loginReadPermissionsCallback());

			loginManager.logInWithReadPermissions(activity, newReadPermissions);
		}
		else
		{
			nativeRequestReadPermissionsComplete(0, getAccessToken());
		}
	}
}

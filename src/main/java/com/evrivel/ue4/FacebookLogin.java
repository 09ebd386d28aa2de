package com.evrivel.ue4;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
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
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;

	private CallbackManager callbackManager;
	private GameActivity activity;

	private Logger log;

	public FacebookLogin(GameActivity inActivity, Logger inLog)
	{
		activity = inActivity;
		log = new Logger(StringDecoder.decode(9136), StringDecoder.decode(9137));
	}

	private class accessTokenTracker extends AccessTokenTracker
	{
		@Override
		public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
		{
			log.debug(StringDecoder.decode(3611) + oldAccessToken + StringDecoder.decode(3612) + currentAccessToken);
			logAccessToken(currentAccessToken);
		}
	}

	private class profileTracker extends ProfileTracker
	{
		@Override
		public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
		{
			log.debug(StringDecoder.decode(3588) + oldProfile + StringDecoder.decode(3589)
					+ currentProfile);
			Profile currentProf = Profile.c();
			logProfileInfo(currentProf);
		}
	}

	/**
	 * Codes sent to native are 0 for success, 1 for cancel and 3 for error. On success the second
	 * argument is the current token's value, the same one getAccessToken returns, rather than a
	 * message.
	 */
	private class loginCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3573));
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeLoginComplete(1, StringDecoder.decode(3574));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3575) + error);
			nativeLoginComplete(3, StringDecoder.decode(3576));
			if (error instanceof com.facebook.f)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3577) + loginResult);
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeLoginComplete(0, token.o());
		}
	}

	/**
	 * These are the same codes as loginCallback, reported through
	 * nativeRequestPublishPermissionsComplete.
	 */
	private class loginPublishPermissionsCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3638));
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeRequestPublishPermissionsComplete(1, StringDecoder.decode(3639));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3640) + error);
			nativeRequestPublishPermissionsComplete(3, StringDecoder.decode(3641));
			if (error instanceof com.facebook.f)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3642) + loginResult);
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeRequestPublishPermissionsComplete(0, token.o());
		}
	}

	/**
	 * These are the same codes as loginCallback, reported through
	 * nativeRequestReadPermissionsComplete.
	 */
	private class loginReadPermissionsCallback implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			log.debug(StringDecoder.decode(3583));
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeRequestReadPermissionsComplete(1, StringDecoder.decode(3584));
		}

		@Override
		public void onError(FacebookException error)
		{
			log.debug(StringDecoder.decode(3585) + error);
			nativeRequestReadPermissionsComplete(3, StringDecoder.decode(3586));
			if (error instanceof com.facebook.f)
			{
				// no special handling for this error type
			}
		}

		@Override
		public void onSuccess(LoginResult loginResult)
		{
			log.debug(StringDecoder.decode(3587) + loginResult);
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeRequestReadPermissionsComplete(0, token.o());
		}
	}

	/**
	 * Checks if the passed in AccessToken is valid
	 */
	public static boolean isTokenValid(AccessToken token)
	{
		// A null token counts as invalid.
		return (token != null) && !token.r();
	}

	/*
	* Checks if the currently logged in user possesses all the passed in permissions
	*/
	public static boolean hasPermissions(String[] permissions)
	{
		// check if token is valid first
		AccessToken currentToken = AccessToken.f();
		// A missing or invalid token fails every check. With a valid token, an empty array returns
		// true.
		if (isTokenValid(currentToken))
		{
			// does the token contain the permission?
			for (String permission : permissions)
			{
				if (!currentToken.l().contains(permission))
				{
					return false;
				}
			}
			return true;
		}

		return false;
	}

	public static boolean isLoggedIn() 
	{
		return isTokenValid(AccessToken.f());
	}

	public void stopTracking()
	{
		log.debug(StringDecoder.decode(9138));
		profileTracker.d();
		accessTokenTracker.e();
		log.debug(StringDecoder.decode(9139)
				+ accessTokenTracker.c() + StringDecoder.decode(9140) + profileTracker.b());
	}

	public void startTracking()
	{
		log.debug(StringDecoder.decode(9141));
		accessTokenTracker.f();
		profileTracker.e();
		log.debug(StringDecoder.decode(9142)
				+ accessTokenTracker.c() + StringDecoder.decode(9143) + profileTracker.b());
	}

	public String getAccessToken()
	{
		log.debug(StringDecoder.decode(9144));
		AccessToken token = AccessToken.f();
		if (isTokenValid(token))
		{
			return token.o();
		}

		// This fallback is returned whenever there is no valid token.
		return StringDecoder.decode(9145);
	}

	public CallbackManager getCallbackManager()
	{
		return callbackManager;
	}

	/**
	 * callbackManager and both trackers are created only here, and only when the SDK reports
	 * ready. Until a call returns true, startTracking, stopTracking and the login and permission
	 * requests work on null fields.
	 */
	public boolean init(String appId, boolean bIsRequestsTrackingEnabled, boolean bAdvertiserIDCollectionEnabled)
	{
		// A match with this fixed id resets the logger and skips the extra SDK logging behaviors
		// enabled below.
		boolean bAppIdMatches = appId.equals(StringDecoder.decode(9146));
	
		if (bAppIdMatches)
		{
			Logger.reset();
		}

		log.debug(StringDecoder.decode(9147));

		boolean bIsReady = FacebookSdk.v();
		if (bIsReady)
		{
			if (!bAppIdMatches)
			{
				FacebookSdk.c(LoggingBehavior.REQUESTS);
				FacebookSdk.c(LoggingBehavior.DEVELOPER_ERRORS);
				FacebookSdk.c(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
				FacebookSdk.c(LoggingBehavior.GRAPH_API_DEBUG_INFO);
				FacebookSdk.F(true);
			}

			boolean bIsDebugEnabled = FacebookSdk.t();
			String devAppID = FacebookSdk.p();
			String devAppName = FacebookSdk.s();
			String currentSDKVersionStr = FacebookSdk.g();
			String msg = StringDecoder.decode(9148) + devAppName;

			log.debug(msg);

			msg = StringDecoder.decode(9149) + devAppID + StringDecoder.decode(9150)
					+ currentSDKVersionStr + StringDecoder.decode(9151)
					+ bIsReady + StringDecoder.decode(9152)
					+ bIsDebugEnabled;

			log.debug(msg);

			FacebookSdk.E(bIsRequestsTrackingEnabled);
			FacebookSdk.D(bAdvertiserIDCollectionEnabled);

			callbackManager = CallbackManager.Factory.create();

			// This is the default login callback; logInWithPermissions registers another one
			// before each login.
			LoginManager.e().registerCallback(callbackManager, new loginCallback());

			profileTracker = new profileTracker();
			accessTokenTracker = new accessTokenTracker();

			// Make sure to set the tokens
			if (isLoggedIn())
			{
				logAccessToken(AccessToken.f());
			}

			log.debug(StringDecoder.decode(9153) + accessTokenTracker.c() + StringDecoder.decode(9154) + profileTracker.b());
		}
		else
		{
			log.debug(StringDecoder.decode(9155));
		}

		return bIsReady;
	}

	public void logInWithPermissions(String[] inPermissions)
	{
		log.debug(StringDecoder.decode(9156));
		// If every permission is already held, login completes at once with code 0 and no login is
		// started.
		if (!hasPermissions(inPermissions))
		{
			log.debug(StringDecoder.decode(9157));
			LoginManager loginManager = LoginManager.e();

			// A new loginCallback is registered before each request so that this request's outcome
			// is reported through nativeLoginComplete.
			loginManager.registerCallback(callbackManager, new loginCallback());

			loginManager.k(activity, Arrays.asList(inPermissions));
		}
		else
		{
			AccessToken token = AccessToken.f();
			logAccessToken(token);
			nativeLoginComplete(0, token.o());
		}
	}

	public void logOut()
	{
		log.debug(StringDecoder.decode(9158));
		if (isLoggedIn())
		{
			LoginManager.e().l();
		}
		else
		{
			log.debug(StringDecoder.decode(9159));
		}

		// Logout is reported with code 0 even when nobody was logged in.
		nativeLogoutComplete(0);
	}

	// callback functions into native code
	native public void nativeLoginComplete(int errorCode, String errorMessage);
	native public void nativeRequestPublishPermissionsComplete(int errorCode, String errorMessage);
	native public void nativeRequestReadPermissionsComplete(int errorCode, String errorMessage);
	native public void nativeLogoutComplete(int errorCode);

	public void logTokenInfo(AccessToken token)
	{
		if (token != null)
		{
			log.debug(StringDecoder.decode(9160) + token.l().toString());
			log.debug(StringDecoder.decode(9161) + token.h().toString());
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
				+ currentProf.d());
		}
		else
		{
			log.debug(StringDecoder.decode(9166));
		}
	}

	public void logAccessToken(AccessToken currentToken)
	{
		log.debug(StringDecoder.decode(9167));
		if (currentToken != null)
		{
			// the token value itself is not written to the log
			log.debug(StringDecoder.decode(9168) + currentToken.p()
					+ StringDecoder.decode(9169) + "<hidden>"
					+ StringDecoder.decode(9170) + currentToken.j());

			logTokenInfo(currentToken);
		}
		else
		{
			log.debug(StringDecoder.decode(9171));
		}
	}

	public void requestPublishPermissions(String[] inNewPublishPermissions)
	{
		if (!hasPermissions(inNewPublishPermissions))
		{
			ArrayList<String> newPublishPermissions = new ArrayList<String>(Arrays.asList(inNewPublishPermissions));
			LoginManager loginManager = LoginManager.e();
			// The publish callback is registered just before the request so its outcome goes to
			// nativeRequestPublishPermissionsComplete rather than nativeLoginComplete.
			loginManager.registerCallback(callbackManager, new loginPublishPermissionsCallback());

			loginManager.j(activity, newPublishPermissions);
		}
		else
		{
			// hasPermissions has just found a valid token, so getAccessToken returns that token's
			// value rather than the fallback string.
			nativeRequestPublishPermissionsComplete(0, getAccessToken());
		}
	}

	public void requestReadPermissions(String[] inNewReadPermissions)
	{
		if (!hasPermissions(inNewReadPermissions))
		{
			ArrayList<String> newReadPermissions = new ArrayList<String>(Arrays.asList(inNewReadPermissions));
			LoginManager loginManager = LoginManager.e();
			// The read callback is registered just before the request so its outcome goes to
			// nativeRequestReadPermissionsComplete rather than nativeLoginComplete.
			loginManager.registerCallback(callbackManager, new loginReadPermissionsCallback());

			loginManager.k(activity, newReadPermissions);
		}
		else
		{
			nativeRequestReadPermissionsComplete(0, getAccessToken());
		}
	}
}

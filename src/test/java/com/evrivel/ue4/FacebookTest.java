/*
 * Drives the game's Facebook helpers under Robolectric and checks what they report back to the
 * engine. Each test builds a fresh GameActivity and calls FacebookHelper or FacebookLogin.
 * answer() then feeds a result code and intent for the started screen back through the activity.
 * The NativeCalls rule captures the native callbacks printed to standard output, so most tests end
 * by comparing that ordered list, while logged() counts lines under FacebookLogin's log tag.
 * signOut runs after every test because the SDK's token and trackers outlive a single test.
 */
package com.evrivel.ue4;

import static app.bridge.StringDecoder.decode;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The Facebook jobs, called on the helpers GameActivity makes, as the engine calls them. The
 * sign-in and share screens are answered through GameActivity.onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The one read permission the login tests ask for. signedIn also grants it, so a later login
     * finds it already held.
     */
    private static final String[] EMAIL = {"email"};

    @Rule
    public final NativeCalls nativeCalls = new NativeCalls();

    private GameActivity activity;
    private FacebookLogin login;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        login = activity.facebookLogin;
    }

    @After
    public void signOut() {
        // The SDK keeps its token and trackers across tests, as it does across a process's life.
        if (login.getCallbackManager() != null) {
            // stopTracking is only called when a callback manager exists, that is, once init has
            // run in the test.
            login.stopTracking();
        }
        // Clears the current token so the next test starts signed out. The token queries test
        // depends on that.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void readinessFollowsInitializeAndTheInstalledApp() {
        // The activity's own helper was set up during start, so it reports available. The Facebook
        // app only counts as installed after installFacebookApp.
        assertTrue(activity.facebookHelper.isAvailable());
        assertFalse(activity.facebookHelper.isFacebookAppInstalled());
        installFacebookApp();
        assertTrue(activity.facebookHelper.isFacebookAppInstalled());

        // A helper built directly has not been initialized. It reports unavailable, refuses the
        // share by returning false and sends no native callback.
        FacebookHelper notInitialized = new FacebookHelper(activity, activity.Log);
        assertFalse(notInitialized.isAvailable());
        assertFalse(notInitialized.shareLink("https://example.com/level"));
        assertTrue(nativeCalls.lines().isEmpty());
    }

    @Test
    public void shareLinkReportsEachOutcome() {
        // Without the Facebook app the share still returns true but starts no screen, so nothing
        // is waiting for a result.
        assertTrue(activity.facebookHelper.shareLink("https://example.com/level"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        installFacebookApp();
        activity.facebookHelper.shareLink("https://example.com/level");
        // answer returns the intent that started the share screen, so its extras show the content
        // that was passed.
        Intent shown = answer(Activity.RESULT_OK, new Intent());
        assertEquals(Uri.parse("https://example.com/level"), shown.getParcelableExtra(ShareLinkContent.EXTRA_LINK));
        activity.facebookHelper.shareLink("https://example.com/level");
        answer(Activity.RESULT_CANCELED, null);
        activity.facebookHelper.shareLink("https://example.com/level");
        answer(Activity.RESULT_OK, failure());

        // The flags for each case in order: no app gives (false, false, false), a plain OK gives
        // (true, true, false), a cancel gives (true, false, true), and an OK carrying an error
        // gives (true, false, false).
        assertEquals(asList("nativeFacebookOnShareLinkContentComplete(false, false, false)",
                "nativeFacebookOnShareLinkContentComplete(true, true, false)",
                "nativeFacebookOnShareLinkContentComplete(true, false, true)",
                "nativeFacebookOnShareLinkContentComplete(true, false, false)"), nativeCalls.lines());
    }

    @Test
    public void sharePhotoReportsEachOutcome() {
        // A 4 by 4 bitmap whose size matches the width and height passed to sharePhoto.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(activity.facebookHelper.sharePhoto(photo, 4, 4));
        installFacebookApp();
        activity.facebookHelper.sharePhoto(photo, 4, 4);
        Intent shown = answer(Activity.RESULT_OK, new Intent());
        // One photo shared gives exactly one entry in the photo list extra.
        assertEquals(1, shown.getParcelableArrayListExtra(SharePhotoContent.EXTRA_PHOTOS).size());
        activity.facebookHelper.sharePhoto(photo, 4, 4);
        answer(Activity.RESULT_CANCELED, null);
        activity.facebookHelper.sharePhoto(photo, 4, 4);
        answer(Activity.RESULT_OK, failure());

        assertEquals(asList("nativeFacebookOnSharePhotoContentComplete(false, false, false)",
                "nativeFacebookOnSharePhotoContentComplete(true, true, false)",
                "nativeFacebookOnSharePhotoContentComplete(true, false, true)",
                "nativeFacebookOnSharePhotoContentComplete(true, false, false)"), nativeCalls.lines());
    }

    @Test
    public void initMakesTheLoginCallbackManagerAndStartsTracking() {
        assertNull(login.getCallbackManager());
        // init returns true and creates the callback manager. The two true arguments appear in
        // exactly one log line.
        assertTrue(login.init("app", true, true));
        assertNotNull(login.getCallbackManager());
        assertEquals(1, logged(decode(9153) + true + decode(9154) + true));
    }

    @Test
    public void logInReportsEachOutcomeAndSkipsHeldPermissions() {
        login.init("app", false, false);
        login.logInWithPermissions(EMAIL);
        Intent shown = answer(Activity.RESULT_CANCELED, null);
        assertEquals(asList(EMAIL), shown.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // getBooleanExtra defaults to true here, so a false result must come from the started
        // intent itself, marking a read request.
        assertFalse(shown.getBooleanExtra(LoginManager.EXTRA_PUBLISH, true));
        login.logInWithPermissions(EMAIL);
        answer(Activity.RESULT_OK, failure());
        login.logInWithPermissions(EMAIL);
        answer(Activity.RESULT_OK, signedIn("token-1", EMAIL));
        // With email already granted, no screen is started. The success with the current token is
        // reported at once, which gives the fourth line below.
        login.logInWithPermissions(EMAIL);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The codes by case: 1 for the cancel, 3 for the error extra, and 0 with the token for
        // each success.
        assertEquals(asList("nativeLoginComplete(1, " + decode(3574) + ")", "nativeLoginComplete(3, " + decode(3576) + ")",
                "nativeLoginComplete(0, token-1)", "nativeLoginComplete(0, token-1)"), nativeCalls.lines());
    }

    @Test
    public void permissionRequestsReportThroughTheirOwnCallbacks() {
        login.init("app", false, false);
        login.requestPublishPermissions(new String[] {"publish_actions"});
        Intent shown = answer(Activity.RESULT_OK, signedIn("token-2", "publish_actions"));
        // The publish extra is true for a publish request. Its default of false here means the
        // true comes from the intent.
        assertTrue(shown.getBooleanExtra(LoginManager.EXTRA_PUBLISH, false));
        // publish_actions is now held, so this second request reports success at once without a
        // screen. The next answer therefore goes to the read request.
        login.requestPublishPermissions(new String[] {"publish_actions"});
        login.requestReadPermissions(new String[] {"user_friends"});
        answer(Activity.RESULT_CANCELED, null);
        login.requestReadPermissions(new String[] {"user_friends"});
        answer(Activity.RESULT_OK, failure());
        // Reading a permission that the publish request already granted also completes at once
        // with token-2.
        login.requestReadPermissions(new String[] {"publish_actions"});

        assertEquals(asList("nativeRequestPublishPermissionsComplete(0, token-2)",
                "nativeRequestPublishPermissionsComplete(0, token-2)",
                "nativeRequestReadPermissionsComplete(1, " + decode(3584) + ")",
                "nativeRequestReadPermissionsComplete(3, " + decode(3586) + ")",
                "nativeRequestReadPermissionsComplete(0, token-2)"), nativeCalls.lines());
    }

    @Test
    public void logOutEndsTheSessionAndReportsZeroEitherWay() {
        login.init("app", false, false);
        login.logInWithPermissions(EMAIL);
        answer(Activity.RESULT_OK, signedIn("token-3", EMAIL));
        // logOut reports 0 with a session, and again with none, as the second call shows.
        login.logOut();
        assertFalse(FacebookLogin.isLoggedIn());
        login.logOut();

        assertEquals(asList("nativeLoginComplete(0, token-3)", "nativeLogoutComplete(0)", "nativeLogoutComplete(0)"),
                nativeCalls.lines());
    }

    @Test
    public void tokenQueriesFollowTheCurrentToken() {
        login.init("app", false, false);
        assertFalse(FacebookLogin.isLoggedIn());
        // With no token, getAccessToken returns a decoded default text rather than the token.
        assertEquals(decode(9145), login.getAccessToken());
        // While signed out, even an empty permission list is reported as not held.
        assertFalse(FacebookLogin.hasPermissions(new String[0]));

        login.logInWithPermissions(EMAIL);
        answer(Activity.RESULT_OK, signedIn("token-4", EMAIL));
        assertTrue(FacebookLogin.isLoggedIn());
        assertEquals("token-4", login.getAccessToken());
        assertTrue(FacebookLogin.hasPermissions(EMAIL));
        // hasPermissions needs every listed permission, so one missing entry makes it false.
        assertFalse(FacebookLogin.hasPermissions(new String[] {"email", "user_friends"}));

        login.logInWithPermissions(new String[] {"user_friends"});
        // An expiry extra of 1L yields a token treated as expired. The new session therefore
        // counts as signed out, and the token query falls back to the default.
        answer(Activity.RESULT_OK, signedIn("token-5", EMAIL).putExtra(LoginManager.EXTRA_EXPIRES, 1L));
        assertFalse(FacebookLogin.isLoggedIn());
        assertEquals(decode(9145), login.getAccessToken());
    }

    @Test
    public void trackersLogTokenAndProfileChangesOnlyWhileTracking() {
        login.init("app", false, false);
        login.stopTracking();
        // stopTracking writes one log line carrying two false values.
        assertEquals(1, logged(decode(9139) + false + decode(9140) + false));
        login.logInWithPermissions(EMAIL);
        answer(Activity.RESULT_OK, signedIn("token-6", EMAIL));
        // While tracking is stopped, the token and profile changes from this login write neither
        // of the two tracker lines.
        assertEquals(0, logged(decode(3611)) + logged(decode(3588)));

        login.startTracking();
        // startTracking logs one line with two true values. After it, logging out writes each
        // tracker line exactly once.
        assertEquals(1, logged(decode(9142) + true + decode(9143) + true));
        login.logOut();
        assertEquals(1, logged(decode(3611)));
        assertEquals(1, logged(decode(3588)));
    }

    /** Answers the screen the game last started for result, as the person using it would. */
    private Intent answer(int resultCode, Intent data) {
        // Pops the next intent started for result from the shadow's record. It then delivers the
        // result to the activity, which hands it to onActivityResult.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(shown.intent, resultCode, data);
        return shown.intent;
    }

    private static Intent signedIn(String token, String... granted) {
        // The extras a successful sign-in returns: the token, a fixed user id, and the granted
        // permissions as the ArrayList that putStringArrayListExtra requires.
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, "user-1")
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED, new ArrayList<String>(asList(granted)));
    }

    private static Intent failure() {
        // An error extra sends the callback down its error branch. That gives code 3 for logins
        // and (true, false, false) for shares.
        return new Intent().putExtra(CallbackManager.EXTRA_ERROR, "failed");
    }

    /** The device has an app under the package name isFacebookAppInstalled asks for. */
    private void installFacebookApp() {
        PackageInfo app = new PackageInfo();
        // The decoded name must equal the package name isFacebookAppInstalled looks up, or the app
        // still counts as missing.
        app.packageName = decode(10721);
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** How many lines FacebookLogin's own logger wrote that begin with {@code text}. */
    private static int logged(String text) {
        int count = 0;
        // Reads only entries under FacebookLogin's tag. An entry matches when it starts with the
        // logger's prefix, a colon and a space, then the given text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(decode(9136))) {
            if (item.msg.startsWith(decode(9137) + ": " + text)) {
                count++;
            }
        }
        return count;
    }
}

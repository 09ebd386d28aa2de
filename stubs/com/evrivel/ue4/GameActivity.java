package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.helpshift.support.SupportApi;

import java.util.HashMap;

import payload.DefaultPayloadFactory;
import payload.Payloads;

/**
 * Stand-in for the game engine's activity (the engine is not rebuilt). It keeps the instance that
 * the game's helpers reach through {@link #Get()} and the engine's {@link #Log}, and shows a plain
 * view where the engine would draw the game. It loads the engine's native side, makes the game's
 * helpers that the native side calls, starts the Facebook SDK and the support component, and hands
 * activity results on. The support component's keys come with the launching intent, as the game
 * gets them from its build settings; without them the component is not started.
 */
public class GameActivity extends Activity {
    static {
        System.loadLibrary("ue4");
    }

    private static GameActivity instance;

    public Logger Log;
    public BackgroundDownloader backgroundDownloader;
    public FacebookHelper facebookHelper;
    public FacebookLogin facebookLogin;

    /** Intent extras holding the support component's keys. */
    public static final String EXTRA_SUPPORT_API_KEY = "supportApiKey";
    public static final String EXTRA_SUPPORT_DOMAIN = "supportDomain";
    public static final String EXTRA_SUPPORT_APP_ID = "supportAppId";
    /** The database the support component's log rows are kept in. */
    static final String SUPPORT_LOG_DATABASE = "support_log.db";

    public static GameActivity Get() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Log = new Logger("UE4", "GameActivity");
        TextView surface = new TextView(this);
        surface.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(surface);
        Log.debug("created");
        backgroundDownloader = new BackgroundDownloader(this);
        facebookHelper = new FacebookHelper(this, Log);
        facebookLogin = new FacebookLogin(this, Log);
        facebookHelper.initialize();
        startSupport();
    }

    private void startSupport() {
        String apiKey = getIntent().getStringExtra(EXTRA_SUPPORT_API_KEY);
        String domain = getIntent().getStringExtra(EXTRA_SUPPORT_DOMAIN);
        String appId = getIntent().getStringExtra(EXTRA_SUPPORT_APP_ID);
        if (apiKey == null || domain == null || appId == null) {
            Log.debug("support component not started: no keys");
            return;
        }
        Payloads.setFactory(new DefaultPayloadFactory());
        com.helpshift.util.Logger.init(this, SUPPORT_LOG_DATABASE);
        SupportApi.getInstance().initLifecycle(getApplication(), apiKey, domain, appId, new HashMap<String, Object>());
        try {
            SupportApi.getInstance().initSupport(getApplication(), apiKey, domain, appId, new HashMap<String, Object>());
        } catch (RuntimeException e) {
            // The game goes on without support screens when the component cannot finish its start.
            Log.debug("support component stopped: " + e);
            return;
        }
        Log.debug("support component started");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);
        // The login's CallbackManager exists only once FacebookLogin.init has succeeded.
        if (facebookLogin.getCallbackManager() != null) {
            facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game engine's activity (the engine is not rebuilt). It keeps the instance that
 * the game's helpers reach through {@link #Get()} and the engine's {@link #Log}, and shows a plain
 * view where the engine would draw the game. It loads the engine's native side, makes the game's
 * helpers that the native side calls, starts the Facebook SDK and hands activity results on.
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

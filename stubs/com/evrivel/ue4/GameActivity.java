package com.evrivel.ue4;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game engine's activity (the engine is not rebuilt). It keeps the instance that
 * the game's helpers reach through {@link #Get()} and the engine's {@link #Log}, and shows a plain
 * view where the engine would draw the game.
 */
public class GameActivity extends Activity {
    private static GameActivity instance;

    public Logger Log;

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
    }
}

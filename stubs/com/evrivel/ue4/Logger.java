package com.evrivel.ue4;

import android.util.Log;

/**
 * Stand-in for the game engine's logger (the engine is not rebuilt): each line goes to
 * android.util.Log under the logger's tag, prefixed with its name.
 */
public class Logger {
    private static boolean enabled = true;

    private final String tag;
    private final String name;

    public Logger(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public void debug(String message) {
        if (enabled) {
            Log.d(tag, name + ": " + message);
        }
    }

    /** Turns the engine's debug logging off, as a shipping build runs. */
    public static void reset() {
        enabled = false;
    }
}

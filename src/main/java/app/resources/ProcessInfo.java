package app.resources;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facts about the app's process: whether it is in the foreground, and values kept for the life of
 * the process.
 */
public final class ProcessInfo {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private ProcessInfo() {
    }

    public static void setValue(String key, String value) {
        values.put(key, value);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * True when the process has a visible or foreground activity, as the system ranks it.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static PendingIntent wrap(Context context, PendingIntent pendingIntent) {
        return pendingIntent;
    }
}

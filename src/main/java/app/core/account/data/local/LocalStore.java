/*
 * Keeps account data in one private SharedPreferences file through a single instance per process.
 * Values are read out as strings and written back as strings by putAll, so any non-string entry
 * changes type on a round trip.
 */
package app.core.account.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The account data kept on the device outside the databases, in one preferences file. It is backed
 * up and put back around a migration.
 */
public class LocalStore {
    private static final String FILE_NAME = "support_local_store";
    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls share one
     * instance.
     */
    private static LocalStore instance;
    private final SharedPreferences preferences;

    private LocalStore(Context context) {
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the instance does not hold on to the caller's
            // activity.
            instance = new LocalStore(context.getApplicationContext());
        }
        return instance;
    }

    public Map<String, String> getAll() {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // String.valueOf turns a number into text, e.g. 5 becomes "5", and a null value into
            // "null".
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return values;
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}

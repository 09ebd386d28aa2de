package app.auth.bridge;

import android.content.Context;

/**
 * Hands out the conversation database that the bridge adapters share.
 */
public final class AuthBridge {
    private static ConversationStorage database;

    private AuthBridge() {
    }

    /**
     * The shared conversation database, opened on first use.
     */
    public static synchronized ConversationStorage getDatabase(Context context) {
        if (database == null) {
            database = new ConversationStorageImpl(context);
        }
        return database;
    }
}

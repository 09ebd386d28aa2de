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
     * The shared conversation database, or null while none is set up.
     */
    public static synchronized ConversationStorage getDatabase(Context context) {
        return database;
    }
}

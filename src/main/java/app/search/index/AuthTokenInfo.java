package app.search.index;

import app.issue.message.Message;

/**
 * A user's auth token and the sender that resends the user's messages with it.
 */
public class AuthTokenInfo {
    private final String token;
    public final Resender handler;

    public AuthTokenInfo(String token, Resender handler) {
        this.token = token;
        this.handler = handler;
    }

    public String getToken() {
        return token;
    }

    public interface Resender {
        void resend(Message message, boolean notify, boolean retry);
    }
}

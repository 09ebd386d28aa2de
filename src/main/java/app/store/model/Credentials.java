/*
 * Immutable holder of a user string and a token string.
 */
package app.store.model;

public class Credentials {
    public final String user;
    public final String token;

    public Credentials(String user, String token, String appKey, String domain) {
        this.user = user;
        this.token = token;
    }
}

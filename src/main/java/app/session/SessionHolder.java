/*
 * Keeps the session and credentials in static fields shared across the process. Credentials start
 * null until setCredentials is called, and each call replaces the previous value.
 */
package app.session;

/**
 * Static holder for the current session and credentials.
 */
public class SessionHolder {

    private static SessionState session;

    private static Credentials credentials;

    public static SessionState getSession() {
        return session;
    }

    public static Credentials getCredentials() {
        return credentials;
    }

    public static void setCredentials(final Credentials credentials) {
        SessionHolder.credentials = credentials;
    }

}

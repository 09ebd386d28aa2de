package app.sdk.core.platform.http;

/**
 * Reads the server's response bodies.
 */
public interface ApiSettings {
    String readErrorReason(String body);
}

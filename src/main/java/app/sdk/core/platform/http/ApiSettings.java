package app.sdk.core.platform.http;

import app.support.settings.config.ConfigData;

/**
 * Reads the server's response bodies.
 */
public interface ApiSettings {
    String readErrorReason(String body);

    ConfigData parse(String body);
}

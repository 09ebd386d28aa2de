/*
 * Declares the readers that turn a response body into an error reason, config data, user
 * credentials, a search record or a section.
 */
package app.sdk.core.platform.http;

import app.support.settings.config.ConfigData;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.user.model.UserCredentials;

public interface ApiSettings {
    String readErrorReason(String body);

    ConfigData parse(String body);

    UserCredentials parseUserCredentials(String body);

    Record parseRecord(String body);

    Section2 parseSection(String body);
}

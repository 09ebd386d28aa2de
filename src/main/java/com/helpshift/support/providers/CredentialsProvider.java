package com.helpshift.support.providers;

import app.session.Credentials;
import app.settings2.SettingsHolder;
import app.settings2.UserSettings;

/**
 * The user's credentials as the user settings hold them: the email identifies the user.
 */
public class CredentialsProvider implements Credentials {

    @Override
    public String getUserId() {
        UserSettings settings = SettingsHolder.getInstance().settings;
        return settings.email;
    }

    @Override
    public String getUserName() {
        UserSettings settings = SettingsHolder.getInstance().settings;
        return settings.name;
    }
}

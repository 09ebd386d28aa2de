package app.error;

import app.resources.UserProfile;

import com.helpshift.util.StringUtils;

public class CredentialValidator {

    // True when at least one of the two values is set
    public static boolean hasAnyValue(UserProfile credentials) {
        if (credentials == null) {
            return false;
        }
        // Either value alone is enough, so a profile with only an email passes.
        return !StringUtils.isEmpty(credentials.getIdentifier())
                || !StringUtils.isEmpty(credentials.getEmail());
    }

}

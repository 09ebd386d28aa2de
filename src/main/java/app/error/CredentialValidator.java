package app.error;

import app.resources.UserProfile;

import com.helpshift.util.p0;

public class CredentialValidator {

    // True when at least one of the two values is set
    public static boolean hasAnyValue(UserProfile credentials) {
        if (credentials == null) {
            return false;
        }
        // Either value alone is enough, so a profile with only an email passes.
        return !p0.d(credentials.getIdentifier())
                || !p0.d(credentials.getEmail());
    }

}

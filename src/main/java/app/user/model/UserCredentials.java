/*
 * Serializable pair of user id and auth token, parsed by ApiSettings and cached by
 * ActiveUserLoader.
 */
package app.user.model;

import java.io.Serializable;

public class UserCredentials implements Serializable {

    public final String userId;
    public final String authToken;

    public UserCredentials(String userId, String authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

}

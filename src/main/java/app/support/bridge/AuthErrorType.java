package app.support.bridge;

public enum AuthErrorType {
    /**
     * No authentication token was provided.
     */
    AUTH_TOKEN_NOT_PROVIDED(0),

    /**
     * Authentication token was invalid.
     */
    INVALID_AUTH_TOKEN(1);

    /**
     * The int argument is not stored, so it cannot be read back from a constant.
     */
    AuthErrorType(int value) {
    }
}

package app.support.errors;

/**
 * Thrown when the support component is used before it has been initialised.
 */
public class SdkNotInitializedException extends RuntimeException {
    public SdkNotInitializedException(String message) {
        super(message);
    }
}

package app.auth.bridge;

/**
 * Provides a stored name.
 */
public interface NameProvider {
    /**
     * Implemented by DefaultNameProvider, which reads the value from storage on each call.
     */
    String getName();
}

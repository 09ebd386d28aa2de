package app.sdk.core.error;

/**
 * What an ApiException reports went wrong: an ErrorCode, or another error enum.
 */
public interface ErrorType {
}

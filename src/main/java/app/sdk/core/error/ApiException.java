package app.sdk.core.error;

/**
 * An unchecked failure of a request or a task, with what went wrong (details), a message and the
 * exception it wraps.
 */
public class ApiException extends RuntimeException {
    public final ErrorType details;
    public final String message;
    public final Throwable cause;

    private ApiException(Throwable cause, ErrorType details, String message) {
        super(message, cause);
        this.details = details;
        this.message = message;
        this.cause = cause;
    }

    public static ApiException wrap(Throwable cause) {
        return wrapWithMessage(cause, null, null);
    }

    public static ApiException wrap(Throwable cause, ErrorType details) {
        return wrapWithMessage(cause, details, null);
    }

    public static ApiException wrapWithMessage(Throwable cause, ErrorType details, String message) {
        return new ApiException(cause, details, message);
    }

    /**
     * Only an exception that wraps another is logged; a status the handlers mapped carries no
     * cause and is an expected outcome.
     */
    public boolean isLoggable() {
        return cause != null;
    }

    /**
     * The HTTP status recorded under the error code, or 0 when details is not an ErrorCode.
     */
    public int getStatusCode() {
        return details instanceof ErrorCode ? ((ErrorCode) details).statusCode : 0;
    }
}

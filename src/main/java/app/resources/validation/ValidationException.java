package app.resources.validation;

/**
 * A user field failed validation; the message gives the reason.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}

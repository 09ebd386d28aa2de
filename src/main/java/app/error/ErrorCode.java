/*
 * Enum of error codes; FETCH_ACTIVE_USER_ERROR is its only constant.
 */
package app.error;

public enum ErrorCode {

    FETCH_ACTIVE_USER_ERROR

}

package app.sdk.core.error;

/**
 * Why a request or a task failed. The mutable fields describe the latest failure under a code:
 * the handlers set statusCode, the executor sets url and the signer sets route before throwing.
 */
public enum ErrorCode implements ErrorType {
    UNHANDLED_STATUS_CODE,
    NON_RETRIABLE,
    CONTENT_UNCHANGED,
    CONVERSATION_ARCHIVED,
    AUTH_TOKEN_NOT_PROVIDED,
    INVALID_AUTH_TOKEN,
    CSAT_EXPIRED,
    CONVERSATION_REOPEN_EXPIRED,
    ENTITY_TOO_LARGE_RETRIES_EXHAUSTED,
    UNABLE_TO_GENERATE_SIGNATURE,
    UNSUPPORTED_ENCODING_EXCEPTION,
    USER_PRE_CONDITION_FAILED,
    USER_NOT_FOUND,
    UNKNOWN_HOST,
    NO_CONNECTION,
    SSL_PEER_UNVERIFIED,
    SSL_HANDSHAKE,
    GENERIC,
    CONTENT_NOT_FOUND,
    SCREENSHOT_UPLOAD_ERROR;

    public final String code = name();
    public int statusCode;
    public String route;
    public String url;
}

package app.sdk.core.platform.http;

/**
 * The request methods the executor sends.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT
}

/*
 * Common shape of a key-value payload that renders as JSON or query text.
 */
package payload;

public interface Payload {
    Object toJson();
    String toQueryString();
}

/*
 * Immutable holder that pairs a string value with a long expiry time and a validity flag, all
 * fixed at construction.
 */
package app.network.handler;

/**
 * A value that has an expiry date.
 */

public class ExpiringValue {

    public final String value;
    public final long expiresAt;
    public final boolean valid;

    public ExpiringValue(final String name,
                         final String value,
                         final long expiresAt,
                         final boolean valid) {
        this.value = value;
        this.expiresAt = expiresAt;
        this.valid = valid;
    }
}

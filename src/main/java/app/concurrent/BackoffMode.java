package app.concurrent;

/**
 * Priority of a {@link BackoffTask}.
 */
public enum BackoffMode {
    /**
     * Selects which of BackoffController's three policies a BackoffTask uses.
     */
    AGGRESSIVE, CONSERVATIVE, PASSIVE
}

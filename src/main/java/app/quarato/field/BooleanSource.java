package app.quarato.field;

/**
 * A read-only switch of the smart-intent screen that the view shows.
 */
public interface BooleanSource {
    boolean isEnabled();

    boolean isVisible();
}

package app.quarato.field;

/**
 * A read-only text of the smart-intent screen that the view shows.
 */
public interface TextSource {
    String getText();
}

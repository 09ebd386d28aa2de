/*
 * Checked exception that carries only a message and is declared by ConversationSync's sync
 * methods.
 */
package app.sync.error;

public class SyncException extends Exception {
    public SyncException(final String message) {
        super(message);
    }
}

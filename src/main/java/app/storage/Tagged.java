package app.storage;

/**
 * A simple container that holds a value together with a boolean flag.
 *
 * @param <T> the type of value being stored.
 */

public class Tagged<T> {

    private final boolean flagPersisted;
    private final T wrappedValue;

    public Tagged(boolean flagPersisted, T wrappedValue) {
        this.flagPersisted = flagPersisted;
        this.wrappedValue = wrappedValue;
    }

    public T getValue() {
        return wrappedValue;
    }

    public boolean isPersistent() {
        return flagPersisted;
    }
}

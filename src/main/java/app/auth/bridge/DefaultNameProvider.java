/*
 * Supplies a name by reading one string from the given KeyValueStore. Both arguments to getString
 * come from StringDecoder, and nothing is cached, so each call reads the store again.
 */
package app.auth.bridge;

import app.support.core.KeyValueStore;

import app.bridge.StringDecoder;

/**
 * Default name provider backed by a key-value store.
 */
public class DefaultNameProvider implements NameProvider {
    private final KeyValueStore source;

    public DefaultNameProvider(final KeyValueStore source) {
        this.source = source;
    }

    @Override
    public String getName() {
        return source.getString(StringDecoder.decode(5312), StringDecoder.decode(5313));
    }
}

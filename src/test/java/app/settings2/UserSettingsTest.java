package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Collections;

import app.store3.CachingStore;
import app.store3.MemoryStore;

/**
 * User settings over the shared cached store, as SettingsHolder builds them: what a setter saves,
 * the next start reads back under the same key.
 */
public class UserSettingsTest {

    @Test
    public void savedSettingsAreReadBackByTheNextInstance() {
        MemoryStore db = new MemoryStore();
        UserSettings first = new UserSettings(new CachingStore(db, Collections.<String>emptySet()));
        assertNull(first.getSecret());
        first.setSecret("secret");
        first.setScreenOrientation(3);
        first.setEnabled(true);

        UserSettings next = new UserSettings(new CachingStore(db, Collections.<String>emptySet()));
        assertEquals("secret", next.getSecret());
        assertEquals(Integer.valueOf(3), next.screenOrientation);
        assertEquals(Boolean.TRUE, next.enabled);
    }
}

/*
 * Checks the key-value chain in three parts: the SQLite-backed chain under Robolectric,
 * RetryingStore's reset-and-retry with MemoryStore delegates, and CachingStore's cache rules,
 * counted through MemoryStore.reads. In the retry test, reset is overridden to swap in a prepared
 * delegate and count its calls.
 */
package app.store3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The persistent key-value chain: CachingStore over DbRecoveringStore (a RetryingStore over
 * SqliteStore), as SettingsHolder builds it, and the retry, reset and cache rules.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreChainTest {

    @Test
    public void sqliteChainStopsAtTheHiddenCreateStatementAfterOneResetAndRetry() {
        DbRecoveringStore db = new DbRecoveringStore(RuntimeEnvironment.getApplication());
        // Keeping the first delegate lets the test show that the failed put replaced it through a
        // reset.
        KeyValueStore first = db.delegate;
        CachingStore store = new CachingStore(db, new HashSet<>(Arrays.asList("k")));

        // FaqSection's create statement is hidden, so opening the database fails on both tries.
        assertFalse(store.put("k", "v"));
        assertNotSame(first, db.delegate);
        assertNull(store.get("k"));
        assertFalse(store.putAll(new HashMap<String, Serializable>(java.util.Collections.singletonMap("k", "v"))));
    }

    @Test
    public void retryingStoreResetsAndRetriesOnceThenGivesUp() {
        final MemoryStore broken = new MemoryStore();
        final MemoryStore fresh = new MemoryStore();
        final int[] resets = {0};
        // The anonymous subclass's reset points the store at fresh and counts calls, so the test
        // decides what each retry sees.
        RetryingStore store = new RetryingStore() {
            @Override
            public void reset() {
                resets[0]++;
                delegate = fresh;
            }
        };
        fresh.values.put("k", "v");

        // broken throws once: get fails, reset switches to fresh, and the retry returns "v", for
        // one reset.
        store.delegate = broken;
        broken.failuresLeft = 1;
        assertEquals("v", store.get("k"));
        assertEquals(1, resets[0]);

        // fresh now fails twice in a row, so the put and its single retry both throw and put gives
        // false; the counts below show three resets in total.
        fresh.failuresLeft = 2;
        assertFalse(store.put("k", "w"));
        assertNull(store.get("x"));
        assertEquals(3, resets[0]);
        // The failed put never wrote "w".
        assertEquals("v", fresh.values.get("k"));
    }

    @Test
    public void cachingStoreServesOnlyAllowedKeysFromItsCache() {
        MemoryStore db = new MemoryStore();
        CachingStore store = new CachingStore(db, new HashSet<>(Arrays.asList("a")));
        db.values.put("a", 1);
        db.values.put("b", 2);

        // "a" is cacheable, so its two reads cost one delegate read; "b" is not, so it costs two,
        // for 3 in total.
        assertEquals(1, store.get("a"));
        assertEquals(1, store.get("a"));
        assertEquals(2, store.get("b"));
        assertEquals(2, store.get("b"));
        assertEquals(3, db.reads);

        // A refused write evicts and does not cache; the next read goes to the delegate.
        db.refuse = true;
        assertFalse(store.put("a", 5));
        assertEquals(1, store.get("a"));
        // 4: the read after the refused write went to the delegate, which still holds 1.
        assertEquals(4, db.reads);

        db.refuse = false;
        store.remove("a");
        assertNull(store.get("a"));
        assertTrue(store.put("a", 7));
        assertEquals(7, store.get("a"));
        // 5: the null read after remove and the read after the put of 7 together cost only one
        // more delegate read.
        assertEquals(5, db.reads);
    }
}

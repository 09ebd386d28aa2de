/*
 * Takes the StoreDb singleton for the Robolectric application and calls each save, load, update
 * and remove operation once with small sample objects. The assertions require false from every
 * boolean operation and null from every load, and the test ends without an exception, so failures
 * are reported only through return values.
 */
package app.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.auth.storage.ConfigStorage;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.TreeNode;

/**
 * The search-record store runs to SearchSection's hidden create statement: every operation gives
 * its failure value and nothing is thrown to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDbTest {

    @Test
    public void everyOperationStopsAtTheHiddenSchema() {
        StoreDb db = StoreDb.getInstance(RuntimeEnvironment.getApplication());
        // Only the id, the key and the two booleans are set; this user is the one whose section is
        // saved, updated and removed below.
        ConfigStorage user = new ConfigStorage(1L, "key", null, null, null, null, null, null, null, null, null, true, false);
        List<TreeNode> nodes = new ArrayList<>(Collections.singletonList(new TreeNode("root", "n1", null, null)));
        Section2 section = new Section2("id", 1, "title", "sub", "query", "heading", "label", true, new ArrayList<String>(), nodes);
        Record record = new Record(1, 0.5, 1.0, new ArrayList<String>(), new ArrayList<Double>(), new HashMap<String, List<Double>>());

        // Saves run before loads, so the null loads below follow from the failed saves as well as
        // from the failing reads.
        assertFalse(db.saveSection(user, section));
        assertFalse(db.saveRecord(1, record));
        assertNull(db.loadSection(1));
        assertNull(db.loadRecord(1));
        assertNull(db.loadDoubles(1, "word"));
        assertFalse(db.updateSectionFetchTime(user, 5));
        assertFalse(db.updateRecordFetchTime(1, 5));
        assertFalse(db.removeSection(user));
        assertFalse(db.deleteRecordById(1));
    }
}

package app.auth.storage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy conversation read. Its schema and queries are hidden SQL, so the database cannot be
 * created: the read swallows that and returns null, and clear lets the failure through.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDatabaseTest {

    @Test
    public void legacyReadStopsAtTheHiddenSchema() {
        Context context = RuntimeEnvironment.getApplication();
        ConversationDatabase database = ConversationDatabase.getInstance(context);
        assertSame(database, ConversationDatabase.getInstance(context));
        assertNull(database.getItems());
        assertThrows(SQLiteException.class, database::clear);
    }
}

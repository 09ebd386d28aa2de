/*
 * One upgrade step applied to an open database; throwing signals failure.
 */
package app.storage.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void migrate(SQLiteDatabase db) throws Exception;
}

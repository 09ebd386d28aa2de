/*
 * Migration step that rebuilds a schema from its MigrationConfig. migrate drops every configured
 * entry, each prefixed with the string from StringDecoder.decode(1802), then runs every create
 * statement, the same sequence as MigrationDatabaseHelper's rollback.
 */
package app.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.bridge.StringDecoder;

public class SqlMigrationStep implements Migration {
    private MigrationConfig config;

    public SqlMigrationStep(MigrationConfig config) {
        this.config = config;
    }

    private void runCreateStatements(SQLiteDatabase db) {
        List<String> createStatements = config.getCreateStatements();
        for (String createStatement : createStatements) {
            db.execSQL(createStatement);
        }
    }

    private void runDropStatements(SQLiteDatabase db) {
        String statementPrefix = StringDecoder.decode(1802);
        List<String> dropStatements = config.getDropStatements();
        for (String dropStatementSuffix : dropStatements) {
            db.execSQL(statementPrefix + dropStatementSuffix);
        }
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        // Drops go first so the create statements run after the configured entries are removed.
        runDropStatements(db);
        runCreateStatements(db);
    }
}

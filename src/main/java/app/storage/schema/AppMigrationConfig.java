/*
 * Describes the app database for MigrationDatabaseHelper: its name, target version 11, log tag,
 * create and drop SQL from StringDecoder, and the ordered upgrade steps for a stored version. The
 * create and drop lists also feed SqlMigrationStep and every rollback.
 */
package app.storage.schema;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;
import app.storage.migration.SqlMigrationStep;
import app.storage.schema.migrations.AssignUuidMigration;
import app.storage.schema.migrations.ConsistencyCheckMigration;
import app.storage.schema.migrations.TimestampMigration;
import app.storage.schema.migrations.Version10Migration;
import app.storage.schema.migrations.Version9Migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.StringDecoder;

public class AppMigrationConfig implements MigrationConfig {
    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(StringDecoder.decode(9561),
                StringDecoder.decode(9562),
                StringDecoder.decode(9563),
                StringDecoder.decode(9564),
                StringDecoder.decode(9565),
                StringDecoder.decode(9566), StringDecoder.decode(9567));
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.app();
    }

    @Override
    public List<String> getDropStatements() {
        return Arrays.asList(StringDecoder.decode(9568),
                StringDecoder.decode(9569),
                StringDecoder.decode(9570),
                StringDecoder.decode(9571),
                StringDecoder.decode(9572),
                StringDecoder.decode(9573));
    }

    @Override
    public List<Migration> getMigrations(int oldVersion) {
        // Traced: 5 gives one SqlMigrationStep. 6 gives TimestampMigration,
        // ConsistencyCheckMigration, AssignUuidMigration, Version9Migration and
        // Version10Migration, while 7 starts at ConsistencyCheckMigration. 9 gives
        // Version9Migration and Version10Migration, and 11 or more gives an empty list, which
        // onUpgrade skips.
        List<Migration> migrations = new ArrayList<>();
        // Below 6 there are no incremental steps; the whole schema is dropped and recreated from
        // getCreateStatements.
        if (oldVersion < 6) {
            migrations.add(new SqlMigrationStep(this));
        } else {
            if (oldVersion == 6) {
                migrations.add(new TimestampMigration());
            }
            // The checks are not else-if, so each older version also receives every later step, in
            // ascending order.
            if (oldVersion <= 7) {
                migrations.add(new ConsistencyCheckMigration());
            }
            if (oldVersion <= 8) {
                migrations.add(new AssignUuidMigration());
            }
            if (oldVersion <= 9) {
                migrations.add(new Version9Migration());
            }
            if (oldVersion <= 10) {
                migrations.add(new Version10Migration());
            }
        }
        return migrations;
    }

    @Override
    public int getVersion() {
        // Raising this makes SQLiteOpenHelper call onUpgrade for existing databases; getMigrations
        // must then return steps for the previous version, or the upgrade does nothing.
        return 11;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(9574);
    }
}

/*
 * Migration config for the database named by DatabaseNames.legacy(), at schema version 3, with one
 * decoded create statement, one decoded drop statement and a decoded tag. getMigrations builds, in
 * order, the upgrade steps needed from a given stored version.
 */
package app.support.sections.database;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import app.support.sections.database.migrations.DatabaseMigrationV2;
import app.support.sections.database.migrations.DatabaseMigrationV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bridge.StringDecoder;

public class DatabaseSection implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Collections.singletonList(
                StringDecoder.decode(5020)
        );
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.legacy();
    }

    @Override
    public List<String> getDropStatements() {
        return Collections.singletonList(
                StringDecoder.decode(5021)
        );
    }

    /**
     * The checks add up in order: from version 1, V2 then V3 are returned; from version 2, only
     * V3; from version 3 or higher, an empty list.
     */
    @Override
    public List<Migration> getMigrations(int version) {
        List<Migration> migrations = new ArrayList<>();
        if (version < 2) {
            migrations.add(new DatabaseMigrationV2());
        }
        if (version < 3) {
            migrations.add(new DatabaseMigrationV3());
        }
        return migrations;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(5022);
    }
}

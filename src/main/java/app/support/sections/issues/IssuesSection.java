/*
 * Migration config for the database named by DatabaseNames.issues(), at schema version 2. It has
 * five decoded create statements, five decoded drop statements and a decoded tag. getMigrations
 * offers a single upgrade step, and only for stored version 1.
 */
package app.support.sections.issues;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import app.support.sections.issues.migrations.IssuesMigrationV1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.StringDecoder;

public class IssuesSection implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                StringDecoder.decode(12931),
                StringDecoder.decode(12932),
                StringDecoder.decode(12933),
                StringDecoder.decode(12934),
                StringDecoder.decode(12935)
        );
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.issues();
    }

    @Override
    public List<String> getDropStatements() {
        return Arrays.asList(
                StringDecoder.decode(12936),
                StringDecoder.decode(12937),
                StringDecoder.decode(12938),
                StringDecoder.decode(12939),
                StringDecoder.decode(12940)
        );
    }

    @Override
    public List<Migration> getMigrations(int version) {
        List<Migration> migrations = new ArrayList<>();
        // Equality, not less-than: stored version 1 gets IssuesMigrationV1, built with this
        // section, while versions 0, 2 or any other value get an empty list.
        if (version == 1) {
            migrations.add(new IssuesMigrationV1(this));
        }
        return migrations;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(12941);
    }
}

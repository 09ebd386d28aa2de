/*
 * Migration config for the contact database: one create and one drop statement, both decoded, plus
 * a name, a decoded tag and schema version 1. ContactDatabase hands this config to
 * ContactSectionLoader.
 */
package app.support.sections.contact;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.bridge.StringDecoder;

public class ContactSection implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                StringDecoder.decode(3992)
        );
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.contact();
    }

    @Override
    public List<String> getDropStatements() {
        return Arrays.asList(
                StringDecoder.decode(3993)
        );
    }

    @Override
    public List<Migration> getMigrations(int version) {
        // No upgrade steps exist at version 1; every stored version gets an empty list, never
        // null.
        return Collections.emptyList();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(3994);
    }
}

/*
 * Migration config for the database named by DatabaseNames.search(): four decoded create
 * statements, four decoded drop statements, a decoded tag and schema version 1.
 */
package app.support.sections.search;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import java.util.Arrays;
import java.util.List;

import app.bridge.StringDecoder;

public class SearchSection implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                StringDecoder.decode(288),
                StringDecoder.decode(289),
                StringDecoder.decode(290),
                StringDecoder.decode(291)
        );
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.search();
    }

    @Override
    public List<String> getDropStatements() {
        return Arrays.asList(
                StringDecoder.decode(292),
                StringDecoder.decode(293),
                StringDecoder.decode(294),
                StringDecoder.decode(295)
        );
    }

    @Override
    public List<Migration> getMigrations(int version) {
        // Returns null rather than a list for every version; unlike the other sections, callers
        // get no list object from this method.
        return null;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(296);
    }
}

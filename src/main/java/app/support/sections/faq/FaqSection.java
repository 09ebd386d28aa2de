/*
 * Migration config for the database named by DatabaseNames.faq(): one decoded create statement,
 * one decoded drop statement, a decoded tag and schema version 1.
 */
package app.support.sections.faq;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import java.util.Collections;
import java.util.List;

import app.bridge.StringDecoder;

public class FaqSection implements MigrationConfig {

    @Override
    public List<String> getCreateStatements() {
        return Collections.singletonList(
                StringDecoder.decode(8852)
        );
    }

    @Override
    public String getDatabaseName() {
        return com.helpshift.support.v.DatabaseNames.faq();
    }

    @Override
    public List<String> getDropStatements() {
        return Collections.singletonList(
                StringDecoder.decode(8853)
        );
    }

    @Override
    public List<Migration> getMigrations(int version) {
        // At version 1 there is nothing to upgrade; every stored version gets an empty list, never
        // null.
        return Collections.emptyList();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode(8854);
    }
}

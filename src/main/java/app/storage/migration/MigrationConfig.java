/*
 * Supplies a database's name, version, log tag, create and drop SQL, and the upgrade steps for an
 * old version.
 */
package app.storage.migration;

import java.util.List;

public interface MigrationConfig {
    List<String> getCreateStatements();

    String getDatabaseName();

    List<String> getDropStatements();

    List<Migration> getMigrations(int oldVersion);

    int getVersion();
    
    String getTag();
}

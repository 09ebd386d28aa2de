/*
 * Immutable snapshot of one migration entry; MigrationTask reads its state to decide whether to
 * run and sends its checksum with the request.
 */
package app.migration.model;

import app.migration.MigrationState;

public class MigrationRecord {
    public final String key;
    public final String title;
    public final String summary;
    public final String checksum;
    public final MigrationState state;

    public MigrationRecord(String key, String title, String summary, String checksum, MigrationState state) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.checksum = checksum;
        this.state = state;
    }
}

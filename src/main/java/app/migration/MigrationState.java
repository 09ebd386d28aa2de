/*
 * States of a migration record; MigrationTask moves NOT_STARTED or FAILED through IN_PROGRESS.
 */
package app.migration;

public enum MigrationState {
    NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED
}

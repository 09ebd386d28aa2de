/*
 * Binds MigrationDatabaseHelper to AppMigrationConfig and listens to its own migration outcomes.
 */
package app.storage.schema;

import android.content.Context;

import com.helpshift.util.SdkState;

import app.storage.migration.MigrationDatabaseHelper;

/**
 * Registers itself as its own listener. Failed upgrades and successful downgrades both lead to
 * SdkState.getSdk().resetState().
 */
public class AppDatabaseHelper extends MigrationDatabaseHelper implements MigrationDatabaseHelper.Listener {
    public AppDatabaseHelper(Context context, AppMigrationConfig config) {
        super(context, config);
        setListener(this);
    }

    @Override
    public void onMigrationFailed(Direction direction, String message) {
        // A failed upgrade has already dropped and recreated the schema in rollbackSchema;
        // successful upgrades change no SDK state here, and message is unused.
        if (direction == Direction.UPGRADE) {
            SdkState.getSdk().resetState();
        }
    }

    @Override
    public void onMigrationSucceeded(Direction direction, String message) {
        // A downgrade always passes through rollbackSchema's drop and recreate before reaching
        // here.
        if (direction == Direction.DOWNGRADE) {
            SdkState.getSdk().resetState();
        }
    }
}

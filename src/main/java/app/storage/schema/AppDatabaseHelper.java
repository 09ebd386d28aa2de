package app.storage.schema;

import android.content.Context;

import com.helpshift.util.b0;

import app.storage.migration.MigrationDatabaseHelper;

/**
 * Registers itself as its own listener. Failed upgrades and successful downgrades both lead to
 * b0.b().y().
 */
public class AppDatabaseHelper extends MigrationDatabaseHelper implements MigrationDatabaseHelper.Listener {
    public AppDatabaseHelper(Context context, AppMigrationConfig config) {
        super(context, config);
        setListener(this);
    }

    @Override
    public void onMigrationFailed(Direction direction, String message) {
        if (direction == Direction.UPGRADE) {
            b0.b().y();
        }
    }

    @Override
    public void onMigrationSucceeded(Direction direction, String message) {
        if (direction == Direction.DOWNGRADE) {
            b0.b().y();
        }
    }
}

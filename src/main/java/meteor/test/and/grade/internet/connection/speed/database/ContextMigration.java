package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * A migration step that its helper carries out with the app's context.
 */
public class ContextMigration extends Migration {

    public final Context context;
    public final MigrationHelper helper;

    /**
     * The versions only place this step for Room; the helper creates the same table whatever range
     * is given.
     */
    public ContextMigration(Context context, int startVersion, int endVersion, MigrationHelper helper) {
        super(startVersion, endVersion);
        this.context = context;
        this.helper = helper;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        helper.migrate(database);
    }
}

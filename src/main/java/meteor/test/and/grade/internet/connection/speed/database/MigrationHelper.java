package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema step to version 3038000: the table of the user's app choices.
 */
public class MigrationHelper {

    public final Context context;

    public MigrationHelper(Context context) {
        this.context = context;
    }

    public void migrate(SupportSQLiteDatabase database) {
        // IF NOT EXISTS lets the step run on a database that already has the table; name is the
        // key, so one row per app.
        database.execSQL("CREATE TABLE IF NOT EXISTS `app_choice` (`name` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    }
}

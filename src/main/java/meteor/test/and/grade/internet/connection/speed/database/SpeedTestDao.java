package meteor.test.and.grade.internet.connection.speed.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.performance.AppChoice;

/**
 * The user's app choices in app_choice, one row per app name.
 */
@Dao
public interface SpeedTestDao {

    /**
     * REPLACE overwrites the row of the same name, so each app keeps one position.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppChoice choice);

    /**
     * Null when no row has that name.
     */
    @Query("SELECT * FROM app_choice WHERE name= ? limit 1")
    AppChoice findByName(String name);
}

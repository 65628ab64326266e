package meteor.test.and.grade.internet.connection.speed.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.performance.SpeedTestResult;

/**
 * The stored speed tests in speed_test.
 */
@Dao
public interface SpeedDao {

    @Insert
    long insert(SpeedTestResult result);

    /**
     * Latest by time, not by id; null when the table is empty.
     */
    @Query("SELECT * FROM speed_test ORDER BY time DESC LIMIT 1")
    SpeedTestResult getLast();
}

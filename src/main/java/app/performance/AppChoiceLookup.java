/*
 * Reads the saved choice for one configured app from the app_choice table during construction,
 * recording whether a row exists and what position it holds; PerformanceConfigLoader builds one of
 * these per app and keeps those that have a position.
 */
package app.performance;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao_Impl;

public class AppChoiceLookup {

  public boolean found;

  /**
   * Stays -1 when no row matches, which PerformanceConfigLoader treats as no selection.
   */
  public int selectedPosition = -1;

  public app.performance.config.AppConfig app;

  public AppChoiceLookup(app.performance.config.AppConfig app, SpeedTestDao database) {
    this.app = app;
    String appName = app.name;
    // The cast exposes the Room database so the query can run directly against it.
    SpeedTestDao_Impl daoImpl = (SpeedTestDao_Impl) database;
    AppChoice selectedApp = null;
    // Looks up the stored choice for this app by name
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_choice WHERE name= ? limit 1", 1);
    if (appName == null) {
      // A null name never matches a row, since = NULL is not true in SQL.
      query.bindNull(1);
    } else {
      query.bindString(1, appName);
    }
    daoImpl.database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
    try {
      int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      int positionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      if (cursor.moveToFirst()) {
        String name = cursor.getString(nameColumn);
        int position = cursor.getInt(positionColumn);
        selectedApp = new AppChoice(name, position);
      }
    } finally {
      cursor.close();
      query.release();
    }
    if (selectedApp != null) {
      found = true;
      selectedPosition = selectedApp.position;
    }
  }
}

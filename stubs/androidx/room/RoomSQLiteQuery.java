// Stand-in for AndroidX Room's RoomSQLiteQuery (not served by any registry here): a query's text
// with the arguments bound to it, 1-based.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

    private final String sql;
    private final Object[] arguments;

    private RoomSQLiteQuery(String sql, int argumentCount) {
        this.sql = sql;
        this.arguments = new Object[argumentCount + 1];
    }

    public static RoomSQLiteQuery acquire(String sql, int argumentCount) {
        return new RoomSQLiteQuery(sql, argumentCount);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        for (int i = 1; i < arguments.length; i++) {
            Object argument = arguments[i];
            if (argument == null) {
                statement.bindNull(i);
            } else if (argument instanceof Long) {
                statement.bindLong(i, (Long) argument);
            } else if (argument instanceof Double) {
                statement.bindDouble(i, (Double) argument);
            } else {
                // Room also binds byte arrays as blobs; this stub has no bindBlob, so only these
                // four kinds arrive.
                statement.bindString(i, (String) argument);
            }
        }
    }

    @Override
    public void bindNull(int index) {
        arguments[index] = null;
    }

    @Override
    public void bindLong(int index, long value) {
        arguments[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        arguments[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        arguments[index] = value;
    }

    /**
     * Queries are not pooled here, so there is nothing to hand back.
     */
    public void release() {
    }
}

// Stand-in for AndroidX Room's Room (not served by any registry here): builds a database from the
// generated class named after it with "_Impl".
package androidx.room;

import android.content.Context;

public final class Room {

    private Room() {
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context,
            Class<T> type, String name) {
        return new RoomDatabase.Builder<>(context, type, name);
    }
}

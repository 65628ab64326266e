// Stand-in for AndroidX Room's EntityInsertionAdapter (not served by any registry here): inserts
// an entity with the statement and bindings the generated code gives.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {

    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        insertAndReturnId(entity);
    }

    /**
     * A new statement is compiled for every insert, whereas Room reuses one.
     */
    public final long insertAndReturnId(T entity) {
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        bind(statement, entity);
        return statement.executeInsert();
    }
}

// Stand-in for AndroidX sqlite's SupportSQLiteQuery (not served by any registry here): a query's
// text and the arguments it binds.
package androidx.sqlite.db;

public interface SupportSQLiteQuery {

    String getSql();

    void bindTo(SupportSQLiteProgram statement);
}

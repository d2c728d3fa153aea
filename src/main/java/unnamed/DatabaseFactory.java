/*
 * Factory for opening helpers whose database lives in the no-backup directory, which requires a
 * non-empty name.
 */
package unnamed;

import android.content.Context;

public final class DatabaseFactory implements SupportSQLiteOpenHelper.Factory {
    public final Context context;

    public DatabaseFactory(Context context) {
        this.context = context;
    }

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        String str = configuration.name;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        // getClass() throws NullPointerException early when the configuration has no callback.
        callback.getClass();
        // A null or empty name goes to the argument-error helper with a message, and no helper is
        // created.
        if (str != null && str.length() != 0) {
            return new NoBackupSqliteHelper(this.context, str, callback, true, true);
        }
        ArgumentThrower.throwIllegalArgument("Must set a non-null database name to a configuration that uses the no backup directory.");
        return null;
    }
}

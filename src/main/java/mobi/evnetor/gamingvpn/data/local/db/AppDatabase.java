package mobi.evnetor.gamingvpn.data.local.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.AppEntry;
import unnamed.AppsDao;

@Database(entities = {AppEntry.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    //Singleton instance of the database
    public static AppDatabase instance;

    //Gets app database instance
    public static synchronized AppDatabase getInstance(Context context) {
    // Built only on the first call; the synchronized method keeps concurrent first callers from
    // building two instances.
    if (instance == null) {
        RoomDatabase.Builder<AppDatabase> builder =
            Room.databaseBuilder(context, AppDatabase.class, "gameDb");
        // Downgrade first: it turns requireMigration back on, which the next call turns off.
        builder.fallbackToDestructiveMigrationOnDowngrade();
        builder.fallbackToDestructiveMigration();
        // Lets queries run on the main thread.
        builder.allowMainThreadQueries();
        instance = builder.build();
    }
    return instance;
  }

  public abstract AppsDao getDao();
}

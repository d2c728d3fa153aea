package mobi.evnetor.gamingvpn.data.local.db;

import android.content.Context;

import unnamed.AppsDao;
import unnamed.Room;
import unnamed.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    //Singleton instance of the database
    public static AppDatabase instance;

    //Gets app database instance
    public static synchronized AppDatabase getInstance(Context context) {
    // Built only on the first call; the synchronized method keeps concurrent first callers from
    // building two instances.
    if (instance == null) {
        Builder builder =
            Room.databaseBuilder(context, AppDatabase.class, "gameDb");
        builder.requireMigration = false;
        builder.allowDestructiveMigrationOnDowngrade = true;
        // Lets queries run on the main thread.
        builder.allowMainThreadQueries = true;
        instance = (AppDatabase) builder.build();
    }
    return instance;
  }

  public abstract AppsDao getDao();
}

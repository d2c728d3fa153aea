/*
 * Room queries over the apps table that list, count and look up entries by package name, read the
 * boost state, insert and delete.
 */
package unnamed;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Access to the "apps" table.
 */
@Dao
public interface AppsDao {

    /**
     * GROUP BY collapses duplicate package rows to one row each.
     */
    @Query("SELECT DISTINCT * FROM apps GROUP BY packageName")
    List<AppEntry> getAll();

    @Query("SELECT COUNT(*) FROM apps WHERE packageName = :packageName")
    int countByPackageName(String packageName);

    /**
     * Null when no row matches.
     */
    @Query("SELECT * FROM apps WHERE packageName = :packageName LIMIT 1")
    AppEntry findByPackageName(String packageName);

    @Query("SELECT * FROM apps WHERE packageName = :packageName LIMIT 1")
    AppEntry getAppEntry(String packageName);

    /** 1 when the package is a game selected for boosting, else 0. */
    @Query("SELECT isGame AND isSelected FROM apps WHERE packageName = :packageName LIMIT 1")
    int getBoostState(String packageName);

    /**
     * REPLACE overwrites a row with the same id, and a null id gets a new key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppEntry> apps);

    @Delete
    void delete(AppEntry app);
}

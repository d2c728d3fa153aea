package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A launchable app stored in the "apps" table, with whether it is a game, new, and selected for
 * boosting.
 */
@Entity(tableName = "apps")
public class AppEntry {

    @PrimaryKey(autoGenerate = true)
    public Long id;

    public String packageName;

    @ColumnInfo(name = "appLabel")
    public String appName;

    public Boolean isGame;

    public Boolean isNew;

    public Boolean isSelected;

    public AppEntry() {
    }

    public AppEntry(boolean isGame, boolean isNew, boolean isSelected, String packageName, String appName) {
        this.isGame = isGame;
        this.isNew = isNew;
        this.isSelected = isSelected;
        this.packageName = packageName;
        this.appName = appName;
    }

    /** A stored row, columns in table order; null flags stay null. */
    public AppEntry(String packageName, String appName, Boolean isGame, Boolean isNew, Boolean isSelected) {
        this.packageName = packageName;
        this.appName = appName;
        this.isGame = isGame;
        this.isNew = isNew;
        this.isSelected = isSelected;
    }
}

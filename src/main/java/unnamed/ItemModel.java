package unnamed;

/**
 * One row of the after-boost list. Rows other than the promoted-app cards carry only their view
 * type; the progress row also uses basePercent and percentValue.
 */
public final class ItemModel {
    public final int viewType;
    public String title;
    public String subtitle;
    public String description;
    public String actionText;
    public int colorRes;
    public int iconRes;
    public String packageName;
    public int basePercent;
    public int percentValue;

    public ItemModel(int viewType) {
        this.viewType = viewType;
    }

    /**
     * A promoted-app card (view type 8) for a package that is not installed; percentValue is the
     * score the app adds once installed.
     */
    public ItemModel(String title, String subtitle, String description, String actionText,
                     int colorRes, int iconRes, String packageName, int percentValue) {
        this.viewType = 8;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.actionText = actionText;
        this.colorRes = colorRes;
        this.iconRes = iconRes;
        this.packageName = packageName;
        this.percentValue = percentValue;
    }
}

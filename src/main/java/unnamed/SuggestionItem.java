package unnamed;

/**
 * One suggested app on the suggestions screen: name, package, whether it is installed, its icon,
 * the score it adds, and its text and card colours.
 */
public final class SuggestionItem {
    public final String name;
    public final String packageName;
    public final boolean installed;
    public final int iconRes;
    public final int score;
    public final int textColor;
    public final int backgroundColor;

    public SuggestionItem(String name, String packageName, boolean installed, int iconRes, int score,
                          int textColor, int backgroundColor) {
        this.name = name;
        this.packageName = packageName;
        this.installed = installed;
        this.iconRes = iconRes;
        this.score = score;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }
}

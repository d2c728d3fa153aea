package unnamed;

/**
 * One answer of the category lookup: a package and its store category (e.g. "GAME").
 */
public class GameInfo {

    private String packageName;
    private String category;

    public String getPackageName() {
        return packageName;
    }

    public String getCategory() {
        return category;
    }
}

/*
 * Read-only record built from eight constructor values and exposed through six getters; values are
 * stored by argument position, which does not follow the parameter names.
 */
package app.settings;

public class ConfigRecord {
    private String depth;
    private int height;
    private int width;
    private int title;
    private int priority;
    private boolean enabled;
    private int rank;
    private String label;

    /**
     * Argument one goes to getRank, two to getTitle, three to isEnabled, four to getWidth2, five
     * to getHeight, six to getWidth, seven to getLabel; the eighth is stored with no getter.
     */
    public ConfigRecord(int newRank, String newTitle, boolean newPriority, int newEnabled, int newConfiguration, int newTitle1, String newDepth, int newWidth) {
        title = newRank;
        depth = newTitle;
        enabled = newPriority;
        rank = newEnabled;
        height = newConfiguration;
        width = newTitle1;
        label = newDepth;
        priority = newWidth;
    }

    public String getTitle() {
        return depth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRank() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth2() {
        return rank;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

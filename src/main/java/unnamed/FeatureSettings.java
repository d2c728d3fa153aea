package unnamed;

/**
 * Per-app feature settings; suppressed turns the rule config off.
 */
public final class FeatureSettings {
    public final boolean suppressed;

    public FeatureSettings(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Gives the settings of an app id.
     */
    public interface Loader {
        FeatureSettings load(String appId);
    }
}

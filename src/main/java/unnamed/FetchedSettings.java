package unnamed;

/**
 * App settings as fetched; configJson holds the rule config, or null when there is none.
 */
public final class FetchedSettings {
    public final String configJson;

    public FetchedSettings(String configJson) {
        this.configJson = configJson;
    }
}

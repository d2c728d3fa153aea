package unnamed;

public final class JsonFieldNames {
    /**
     * Static final, so this option set is built once at class load and shared.
     */
    public static final JsonTokenReader.Options FIELD_NAMES = JsonTokenReader.Options.of("nm", "p", "s", "r", "hd");

}

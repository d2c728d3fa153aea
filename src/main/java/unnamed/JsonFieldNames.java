/*
 * Precomputed set of JSON keys that a Lottie reader can match by index.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class JsonFieldNames {
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

}

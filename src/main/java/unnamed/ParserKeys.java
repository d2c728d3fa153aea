/*
 * Lets a Moshi-style JsonReader match the keys nm, p, s, hd and d; a matched key is returned as
 * its index in this array.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class ParserKeys extends Object {
    public static final JsonReader.Options NAMES = JsonReader.Options.of(new String[]{"nm", "p", "s", "hd", "d"});
}

package codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes the JSON payload exchanged with the game-category service: its UTF-8 text as Base64, in the
 * alphabet of unnamed.CharConstants.CHARS.
 */
public final class PayloadCodec {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String data) {
        return new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8);
    }
}

package unnamed;

/**
 * The alphabet of the game-category payload (codec.PayloadCodec): Base64's.
 */
public final class CharConstants {
    public static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}

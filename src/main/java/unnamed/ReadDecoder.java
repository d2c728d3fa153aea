package unnamed;

/**
 * Decoder attached to a ReadState cursor.
 */
public interface ReadDecoder {
}

package unnamed;

/**
 * Value passed through a Transformer.
 */
public interface Payload {
}

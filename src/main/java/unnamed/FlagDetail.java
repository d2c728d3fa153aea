package unnamed;

/**
 * Detail value carried with a flag (see FlaggedValue).
 */
public interface FlagDetail {
}

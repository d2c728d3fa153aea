package unnamed;

/**
 * Base type of the targets whose class a TypedClassHolder holds.
 */
public interface TargetBase {
}

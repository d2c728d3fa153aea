package unnamed;

/**
 * Registered with a host to veto activity starts. A true answer blocks the start.
 */
public interface BackPressHandler {
    boolean blocksStart();

    boolean blocksStartForResult();

    default boolean interceptStartActivity() {
        return blocksStart();
    }

    default boolean interceptStartActivityForResult() {
        return blocksStartForResult();
    }

    default boolean onStartActivity() {
        return blocksStart();
    }

    default boolean onStartActivityForResult() {
        return blocksStartForResult();
    }
}

package unnamed;

/**
 * Work bound to a view, run from a view callback (see CallbackAdapter2).
 */
public interface ViewRunnable extends Runnable {
}

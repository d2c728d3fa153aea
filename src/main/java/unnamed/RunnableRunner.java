package unnamed;

/**
 * Runs each Runnable handed to it.
 */
public final class RunnableRunner implements GlobalState.Action<Runnable> {
    @Override
    public void accept(Runnable runnable) {
        runnable.run();
    }
}

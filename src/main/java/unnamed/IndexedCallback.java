package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped task when a purchase has completed.
 */
public class IndexedCallback implements Function0<Unit> {
    public final Runnable task;
    public final int index;

    public IndexedCallback(Runnable task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public Unit invoke() {
        task.run();
        return Unit.INSTANCE;
    }
}

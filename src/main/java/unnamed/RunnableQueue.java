package unnamed;

import java.util.ArrayList;

public final class RunnableQueue implements QueueCallbacks {
	public final ArrayList<Runnable> runnables = new ArrayList<>();

	@Override
	public final void onIdle() {
		// Nothing to implement.
	}

	// Runs the queued runnables from last to first, then empties the queue.
	@Override
	public final void runAll() {
		// The size is re-checked so entries removed during the pass are skipped. Runnables added
		// during the pass are cleared without running.
		for (int i = runnables.size() - 1; i >= 0; --i)
			if (runnables.size() > i && runnables.get(i) != null) runnables.get(i).run();
		runnables.clear();
	}
}

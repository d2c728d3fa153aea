package unnamed;

import java.util.ArrayList;

public final class AddItemsTask extends SafeRunnable {
    public final PendingQueue targetQueue;
    public final ArrayList items;

    public AddItemsTask(PendingQueue targetQueue, ArrayList items) {

        this.targetQueue = targetQueue;
        this.items = items;
    }

    @Override
    public final void execute() throws Exception {
        PendingQueue queue = this.targetQueue;
        // Items are added before process() runs so it sees them. A failure is caught by
        // SafeRunnable.
        queue.pendingItems.addAll(items);
        queue.process();
    }
}

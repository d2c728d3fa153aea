/*
 * Delivers an item selection to the holder's listener later, on whatever thread runs this task.
 */
package unnamed;

public final class ListenerNotifier implements Runnable {
    public final EntryAdapter.Holder holder;
    public final int position;

    public ListenerNotifier(EntryAdapter.Holder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is built, so a listener removed in
        // the meantime is skipped.
        EntryList.Listener listener = this.holder.listener;
        if (listener != null) {
            listener.onItemSelected(this.position);
        }
    }
}

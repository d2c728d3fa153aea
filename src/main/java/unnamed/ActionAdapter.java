package unnamed;

/**
 * Runs the wrapped action when the trial purchase has completed.
 */
public final class ActionAdapter extends IndexedCallback {
    public ActionAdapter(Runnable action, int index) {
        super(action, index);
    }
}

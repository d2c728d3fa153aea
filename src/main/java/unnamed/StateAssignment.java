/*
 * Deferred step that stores the received SessionState as the controller's currentState when
 * executed, so a SessionStartAction executed afterwards puts it into its FlaggedValue.
 */
package unnamed;

public final class StateAssignment extends SafeRunnable {
    public final StateChangeListener owner;
    public final SessionState state;

    public StateAssignment(StateChangeListener stateChangeListener, SessionState sessionState) {
        this.owner = stateChangeListener;
        this.state = sessionState;
    }

    @Override
    public final void execute() throws Exception {
        this.owner.controller.currentState = this.state;
    }
}

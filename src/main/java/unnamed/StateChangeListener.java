/*
 * Receives SessionState values and submits a StateAssignment to the controller rather than writing
 * currentState directly; other object types throw ClassCastException.
 */
package unnamed;

public final class StateChangeListener implements EventConsumer {
    public final SessionStateController controller;

    public StateChangeListener(SessionStateController sessionStateController) {
        this.controller = sessionStateController;
    }

    @Override
    public final void accept(Object obj) {
        this.controller.submit(new StateAssignment(this, (SessionState) obj));
    }
}

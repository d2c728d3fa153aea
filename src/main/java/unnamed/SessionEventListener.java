/*
 * Receives session events and submits a SessionStartAction to the controller instead of handling
 * them inline; any object that is not a SessionEvent throws ClassCastException.
 */
package unnamed;

public final class SessionEventListener implements EventConsumer {
    public final SessionStateController controller;

    public SessionEventListener(SessionStateController sessionStateController) {
        this.controller = sessionStateController;
    }

    @Override
    public final void accept(Object obj) {
        this.controller.submit(new SessionStartAction(this, (SessionEvent) obj));
    }
}

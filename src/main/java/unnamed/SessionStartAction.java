/*
 * Turns a session event into a FlaggedValue dispatched to the controller. The flag is true only
 * for SESSION_START and false for every other event type. The value carries the controller's
 * currentState as read when execute runs, not when the event arrived.
 */
package unnamed;

public final class SessionStartAction extends SafeRunnable {
    public final SessionEvent event;
    public final SessionEventListener owner;

    public SessionStartAction(SessionEventListener sessionEventListener, SessionEvent sessionEvent) {
        this.owner = sessionEventListener;
        this.event = sessionEvent;
    }

    @Override
    public final void execute() throws Exception {
        FlaggedValue flaggedValue;
        if (this.event.type.equals(SessionEventType.SESSION_START)) {
            SessionStateController controller = this.owner.controller;
            flaggedValue = new FlaggedValue(true, controller.currentState);
            controller.dispatch(flaggedValue);
        } else {
            SessionStateController controller = this.owner.controller;
            flaggedValue = new FlaggedValue(false, controller.currentState);
            controller.dispatch(flaggedValue);
        }
    }
}

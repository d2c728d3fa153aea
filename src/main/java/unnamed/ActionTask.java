/*
 * Holds three objects and a kind in a Runnable for deferred execution. Kind 0 reports a Throwable
 * to a FailureListener. Any other kind forwards a subject, a target and a List to a static method.
 */
package unnamed;

import java.util.List;

public final class ActionTask implements Runnable {
    public final int kind;
    public final Object subject;
    public final Object target;
    public final Object payload;

    public ActionTask(Object object, Object object2, Object object3, int n) {
        this.kind = n;
        this.subject = object;
        this.target = object2;
        this.payload = object3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                com.applovin.impl.i2.b((com.applovin.impl.i2) this.subject, (com.applovin.impl.h2) this.target, (List) this.payload);
                return;
            }
            // Case 0 has no body and falls out of the switch. Only kind 0 reaches the failure
            // callback below, which receives the relay's enclosing object together with the error.
            case 0:
        }
        TaskHost$Job$Relay relay = (TaskHost$Job$Relay) this.subject;
        FailureListener listener = (FailureListener) this.target;
        Throwable error = (Throwable) this.payload;
        listener.onFailure(relay.this$0, error);
    }
}

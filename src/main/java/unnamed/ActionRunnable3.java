/*
 * Packs a subject, a payload and an integer kind into a Runnable, so that one of two static calls
 * can run later, for example when posted to another thread.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public final class ActionRunnable3 implements Runnable {
    public final int kind;
    public final Object subject;
    public final Object payload;

    public ActionRunnable3(Object object, Serializable serializable, int n) {
        this.kind = n;
        this.subject = object;
        this.payload = serializable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                com.applovin.impl.k4.g((com.applovin.impl.k4) this.subject, (String) this.payload);
                return;
            }
            // Kind 0 needs a Map payload. Every other kind casts the payload to String, so a
            // mismatched payload throws ClassCastException inside run.
            case 0:
                com.inmobi.media.cl.b((com.inmobi.media.cl) this.subject, (Map) this.payload);
        }
    }
}

package unnamed;

import android.content.Context;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.EventParam;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sends again an event that no analytics component reported, once it is taken off the queue.
 */
public final class QueuedLogEventTask implements Runnable {
    public final WeakReference<Context> contextRef;
    public final String eventKey;
    public final List<EventParam> params;
    public final int kind;

    public QueuedLogEventTask(WeakReference<Context> contextRef, String eventKey, List<EventParam> params, int kind) {
        this.contextRef = contextRef;
        this.eventKey = eventKey;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        Analytics.logEventInternal(contextRef, eventKey, params);
    }
}

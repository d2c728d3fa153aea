package unnamed;

import android.content.Context;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.EventParam;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sends one built event. While log() is still on the stack (pending is TRUE) the sending goes to
 * the analytics executor; run later from the queue it sends on the draining thread.
 */
public final class LogEventTask implements Runnable {
    public final Analytics.EventBuilder builder;
    public final BooleanHolder<Boolean> pending;
    public final WeakReference<Context> contextRef;
    public final String eventKey;
    public final List<EventParam> params;

    public LogEventTask(Analytics.EventBuilder builder, BooleanHolder<Boolean> pending, WeakReference<Context> contextRef,
                        String eventKey, List<EventParam> params) {
        this.builder = builder;
        this.pending = pending;
        this.contextRef = contextRef;
        this.eventKey = eventKey;
        this.params = params;
    }

    @Override
    public void run() {
        if (Boolean.TRUE.equals(pending.value)) {
            Analytics.instance.executor.execute(() -> Analytics.logEventInternal(contextRef, eventKey, params));
        } else {
            Analytics.logEventInternal(contextRef, eventKey, params);
        }
    }
}

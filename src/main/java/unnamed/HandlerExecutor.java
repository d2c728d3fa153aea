/*
 * Adapts an Android Handler to the Executor interface, so each task is queued on the handler's
 * looper thread rather than run in the caller's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // post only queues the task; it runs later, on the thread that owns the handler's looper.
        this.handler.post(runnable);
    }
}

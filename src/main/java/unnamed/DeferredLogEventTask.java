package unnamed;

import com.syvano.analytics.Analytics;

/**
 * Holds an event back while third-party SDKs are still being set up: waits (at most 10 s) until
 * the pending initialization is done, then sends it.
 */
public final class DeferredLogEventTask implements Runnable {
    public final Analytics.EventBuilder builder;
    public final String eventKey;
    public final LogEventTask task;

    public DeferredLogEventTask(Analytics.EventBuilder builder, String eventKey, LogEventTask task) {
        this.builder = builder;
        this.eventKey = eventKey;
        this.task = task;
    }

    @Override
    public void run() {
        Analytics analytics = Analytics.instance;
        synchronized (analytics.sdkLock) {
            if (analytics.pendingSdkInit) {
                try {
                    analytics.sdkLock.wait(10000);
                } catch (InterruptedException e) {
                    // Send anyway.
                }
            }
        }
        task.run();
    }
}

/*
 * A Runnable whose behaviour is fixed by the constructor used. In mode 0, it either enables auto
 * logging, advertiser ID collection and app activation for the application, or disables both
 * settings. When verbose logging is on, it also adds APP_EVENTS to the shared logging set. In mode
 * 1, it passes the stored source object and flag to nb.c.
 */
package unnamed;

import android.app.Application;

import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class SdkInitTask implements Runnable {
    public final int mode;
    public final boolean enabled;
    public final Object target;

    public SdkInitTask(Application application, boolean bl) {
        mode = 0;
        enabled = bl;
        target = application;
    }

    public SdkInitTask(com.ironsource.nb source, boolean bl) {
        mode = 1;
        target = source;
        enabled = bl;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                if (enabled) {
                    SdkSettings.setAutoLogEnabled(true);
                    SdkSettings.setAdvertiserIdCollectionEnabled(true);
                    if (GlobalState.instance.verboseLogging) {
                        LogBehavior behavior = LogBehavior.APP_EVENTS;
                        // getClass() here, and at the application below, throws
                        // NullPointerException on null before any further step runs.
                        behavior.getClass();
                        HashSet hashSet = SdkSettings.loggingBehaviors;
                        // Changes to the shared logging behaviour set are made while holding that
                        // set's monitor.
                        synchronized (hashSet) {
                            hashSet.add(behavior);
                            SdkSettings.instance.getClass();
                            // GRAPH_API_DEBUG_WARNING is added only when GRAPH_API_DEBUG_INFO is
                            // already present and the warning is not.
                            if (hashSet.contains(LogBehavior.GRAPH_API_DEBUG_INFO) && !hashSet.contains((behavior = LogBehavior.GRAPH_API_DEBUG_WARNING))) {
                                hashSet.add(behavior);
                            }
                            Unit unit = Unit.INSTANCE;
                        }
                    }
                    // Marked initialized before app activation is requested.
                    SdkSettings.fullyInitialized = true;
                    Application application = (Application) target;
                    application.getClass();
                    ScheduledThreadPoolExecutor executor = EventLogger.executor;
                    EventLogger.companion.activateApp(null, application);
                } else {
                    SdkSettings.setAutoLogEnabled(false);
                    SdkSettings.setAdvertiserIdCollectionEnabled(false);
                }
                return;
            }
            default: {
                com.ironsource.nb.c((com.ironsource.nb) target, enabled);
                return;
            }
        }
    }
}

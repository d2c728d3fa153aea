package mobi.evnetor.gamingvpn.data.service;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * Finds the app in front from the usage events of the last minute (needs usage access). The last
 * app brought to the front is kept, so an app that stays in front longer is still reported.
 */
public final class ForegroundAppTracker {
    private static final long LOOK_BACK = 60_000L;

    private static ForegroundAppTracker instance;

    private final UsageStatsManager usageStatsManager;
    private String foregroundPackage = "";

    private ForegroundAppTracker(Context context) {
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    public static synchronized ForegroundAppTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundAppTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * @return the package of the app in front, or "" while none is known.
     */
    public synchronized String getForegroundPackage() {
        if (usageStatsManager != null) {
            long now = System.currentTimeMillis();
            UsageEvents events = usageStatsManager.queryEvents(now - LOOK_BACK, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    foregroundPackage = event.getPackageName();
                }
            }
        }
        return foregroundPackage;
    }
}

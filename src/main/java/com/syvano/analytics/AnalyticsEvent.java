package com.syvano.analytics;

import android.os.SystemClock;

import java.util.List;

/**
 * A record of something sent to analytics: the event key (or a property message), the
 * elapsed-realtime it was sent at and its parameters (null for property changes).
 */
public class AnalyticsEvent {
    public final String key;
    public final long timestamp;
    public final List<EventParam> params;

    public AnalyticsEvent(String key, long timestamp, List<EventParam> params) {
        this.key = key;
        this.timestamp = timestamp;
        this.params = params;
    }

    public static AnalyticsEvent create(String key, List<EventParam> params) {
        return new AnalyticsEvent(key, SystemClock.elapsedRealtime(), params);
    }

    public String getKey() {
        return key;
    }
}

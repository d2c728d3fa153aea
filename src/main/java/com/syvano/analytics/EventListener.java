package com.syvano.analytics;

/**
 * Told about each event delivered to analytics and each user property change.
 */
public interface EventListener {
    void onEvent(AnalyticsEvent event);
}

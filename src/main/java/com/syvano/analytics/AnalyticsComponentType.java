package com.syvano.analytics;

/**
 * The analytics SDK components the module can turn on and off. The consent-management id names
 * the component towards the consent settings.
 */
public enum AnalyticsComponentType {
    FIREBASE_ANALYTICS("firebase_analytics"),
    FIREBASE_MESSAGING("firebase_messaging"),
    CRASHLYTICS("firebase_crashlytics"),
    FLURRY_ANALYTICS("flurry_analytics"),
    FACEBOOK_ANALYTICS("facebook_analytics");

    private final String cmId;

    AnalyticsComponentType(String cmId) {
        this.cmId = cmId;
    }

    public String getCmId() {
        return cmId;
    }
}

package com.syvano.core;

import com.syvano.analytics.BgnAnalytics;

import java.util.Locale;

class ScreenNameFormatter {
    /**
     * Normalizes the given string by removing its "_view" suffix.
     *
     * @param raw The raw string that needs to be formatted.
     * @return A formatted screen name.
     */
    public static String normalize(String raw) {
        // Making sure Analytics is ready.
        if (!BgnAnalytics.isReady()) return raw;

        // If the given raw is null, then return it.
        if (raw == null) return null;

        // Checking if the raw string ends with _view, and adjusting it.
        if (raw.endsWith("_view"))
            raw = raw.substring(0, raw.indexOf("_view")).toLowerCase(Locale.US);

        // Cuts at the first "_view", so "home_view_view" gives "home". Lowercasing happens only
        // when trimmed, and the match is case-sensitive: "Home_View" is returned as is.
        return raw;
    }
}

package com.syvano.analytics;

import android.content.Context;

import app.recycler.util.BgnUtils;
import unnamed.ConsentInterface;

/**
 * Whether the app currently allows a component. Only the application's consent component
 * decides: with none present every type is allowed.
 */
public final class ComponentStateChecker {
    private ComponentStateChecker() {
    }

    public static boolean isEnabled(Context context, AnalyticsComponentType type) {
        ConsentInterface consentChecker = BgnUtils.findContextAny(context, ConsentInterface.class);
        return consentChecker == null || !consentChecker.isThirdPartyDisabled();
    }
}

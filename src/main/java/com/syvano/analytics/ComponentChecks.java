package com.syvano.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.ConsentInterface;
import unnamed.GlobalState;

/**
 * Class used to handle checking extra component conditions.
 *
 */
public final class ComponentChecks {
    private static final ArrayList<String> updateFlowDisabledApps = new ArrayList<>(0);

    static {
        AnalyticsComponentType[] availableUpdateDisableTypes = {AnalyticsComponentType.CRASHLYTICS, AnalyticsComponentType.FIREBASE_ANALYTICS};
        HashSet<AnalyticsComponentType> typeSet = new HashSet<>(2);
        for (int i = 0; i < 2; i++) {
            typeSet.add(availableUpdateDisableTypes[i]);
        }
    }

    /**
     * @param context The context in which the checking occurs.
     * @param forType The component type.
     * @return Whether functionalities are allowed.
     */
    public static boolean isSdkAllowed(Context context, AnalyticsComponentType forType) {
        forType.getCmId();

        // The result depends only on the consent component: with none present every type is
        // allowed, and forType does not change it.
        ConsentInterface component = (ConsentInterface) GlobalState.cast(context, ConsentInterface.class);

        return component == null || !component.isThirdPartyDisabled();
    }
}

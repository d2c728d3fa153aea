// Stand-in for an AppLovin SDK internal class (com.applovin.impl.sdk.l), only so unnamed/MultiActionRunnable's AppLovin branch compiles; AppLovin is not in this app, so no instance can exist and the call is never reached.
package com.applovin.impl.sdk;

public final class l {
    private l() {
    }

    /** The SDK's posted task; unavailable here. */
    public static void l(l target) {
        throw new UnsupportedOperationException("AppLovin SDK is not part of this app");
    }
}

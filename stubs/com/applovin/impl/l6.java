// Stand-in for an AppLovin SDK internal class (com.applovin.impl.l6), only so unnamed/MixedRunnable's AppLovin branch compiles; AppLovin is not in this app, so no instance can exist and the call is never reached.
package com.applovin.impl;

public final class l6 {
    private l6() {
    }

    /** The SDK's posted task; unavailable here. */
    public static void p(l6 target) {
        throw new UnsupportedOperationException("AppLovin SDK is not part of this app");
    }
}

// Stand-in for an AppLovin SDK internal class (com.applovin.impl.r), only so unnamed/ClickHandler's AppLovin branch compiles; AppLovin is not in this app, so no instance can exist and the call is never reached.
package com.applovin.impl;

import android.view.View;

public final class r {
    private r() {
    }

    /** The SDK's click handling for its own view; unavailable here. */
    public static void a(r target, View view) {
        throw new UnsupportedOperationException("AppLovin SDK is not part of this app");
    }
}

package com.syvano.analytics;

import android.content.Context;
import android.content.Intent;

/**
 * Hands an install-referrer broadcast (from ReferrerReceiver) to BgnAnalytics, which stores the
 * referrer and logs its install event once per install.
 */
public final class ReferrerIntentTask implements Runnable {
    private final Context context;
    private final Intent intent;

    public ReferrerIntentTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        BgnAnalytics.handleInstallReferrer(context, intent);
    }
}

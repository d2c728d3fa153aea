/*
 * Flurry listener that sets Flurry's user ID to the device's advertising ID once Flurry reports
 * that it is ready.
 */
package com.syvano.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import listener.UserIdListener;

class UserIdTask implements UserIdListener {
    final InitTask initTask;
    final Application application;

    UserIdTask(InitTask initTask, Application application) {
        this.initTask = initTask;
        this.application = application;
    }

    /**
     * An empty ID is recorded in Crashlytics as a non-fatal exception but is still passed to
     * Flurry.
     */
    private static void setUserIdInFlurry(String userId) {
        if (TextUtils.isEmpty(userId)) {
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("UserID is either null or empty."));
        }
        FlurryAgent.setUserId(userId);
    }

    @Override
    public void onUserIdReady() {
        // fetchAdIdSync calls back only when no ID is cached yet, so if the ID was already
        // fetched, Flurry's user ID is not set here.
        BgnAnalytics.fetchAdIdAsync(application, UserIdTask::setUserIdInFlurry);
    }
}

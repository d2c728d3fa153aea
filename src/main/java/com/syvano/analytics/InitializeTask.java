package com.syvano.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import java.util.Queue;

import unnamed.ConsentInterface;
import unnamed.ExtraHolder;
import unnamed.LogUtil;

/**
 * Background part of Analytics.Initializer.start: brings up Firebase, keeps the Flurry key for
 * when SDKs turn active, runs component work queued before Firebase was up and, once consent is
 * passed, runs the init callback (or restores the saved third-party state when there is none).
 */
final class InitializeTask implements Runnable {
    private static final String TAG = "BGNAnalytics";

    final String flurryKey;
    final Application application;
    final String callbackKey;
    final ConsentInterface consent;
    final Analytics.Action callback;

    InitializeTask(String flurryKey, Application application, String callbackKey, ConsentInterface consent, Analytics.Action callback) {
        this.flurryKey = flurryKey;
        this.application = application;
        this.callbackKey = callbackKey;
        this.consent = consent;
        this.callback = callback;
    }

    @Override
    public void run() {
        FirebaseApp.initializeApp(application);

        // enableFlurry puts the Flurry API key in callbackKey; otherwise the initializer's key is used.
        SdkStateTask.flurryApiKey = !TextUtils.isEmpty(callbackKey) ? callbackKey : flurryKey;

        // Component work that failed before Firebase was initialized.
        for (Object type : Analytics.instance.componentQueues.keySet().toArray()) {
            Queue<Runnable> queue = (Queue<Runnable>) Analytics.instance.componentQueues.get(type);
            Runnable task;
            while (queue != null && (task = queue.poll()) != null) {
                try {
                    task.run();
                } catch (Exception e) {
                    LogUtil.error(TAG, "Error while running code after init for type: " + type);
                }
            }
        }

        if (consent.isConsentPassed()) {
            if (callback != null) {
                callback.execute();
            } else {
                boolean wasActive = ExtraHolder.getPreferences(application)
                        .getBoolean("com.example.analyticsmodule.THIRD_PARTY_SDKS_ACTIVE", false);
                Analytics.setThirdPartySdksActive(application, wasActive);
            }
        }
        LogUtil.debug(TAG, "Initialize successful.");
    }
}

/*
 * Success handler for an update-info task: it reads the UpdateInfo result and reports through
 * UpdateNotifier whether an update request is available. A request is built only when
 * updateAvailability equals 2 and the result carries a PendingIntent. A BGNBaseActivity then gets
 * true with an ActivityUpdateRequest wrapping it, and a ComponentActivity gets the request through
 * a lifecycle observer. When either condition fails, the callback gets false with null.
 */
package com.syvano.core;

import android.app.Activity;
import android.app.PendingIntent;

import androidx.activity.ComponentActivity;

import com.google.android.gms.tasks.OnSuccessListener;

import unnamed.ActivityUpdateRequest;
import unnamed.UpdateCallback;
import unnamed.UpdateInfo;
import unnamed.UpdateManager;
import unnamed.UpdateNotifier;
import unnamed.UpdateOptions;
import unnamed.UpdateRequest;

public final class PendingIntentSuccessListener implements OnSuccessListener {
    public final UpdateManager client;
    public final Activity activity;
    public final String packageName;
    public final UpdateCallback callback;

    public PendingIntentSuccessListener(UpdateManager client, Activity activity, String packageName, UpdateCallback callback) {
        this.client = client;
        this.activity = activity;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Unchecked cast: a task result that is not an UpdateInfo throws ClassCastException here.
        UpdateInfo result = (UpdateInfo) obj;
        boolean flexibleUpdateAvailable = false;
        if(result.updateAvailability == 2) flexibleUpdateAvailable = true;
        new UpdateOptions();
        final PendingIntent updateIntent = result.updateIntent, intent = updateIntent == null ? null : updateIntent;
        final boolean updateIntentFilled = intent != null;
        if(flexibleUpdateAvailable && updateIntentFilled) {
            UpdateRequest listener = new UpdateRequest(client, result, activity, packageName);
            final Activity activity = this.activity;
            if(activity instanceof BGNBaseActivity) {
                UpdateNotifier.notifyResult(callback, true, new ActivityUpdateRequest((BGNBaseActivity) activity, listener));
            } else if(activity instanceof ComponentActivity) {
                ((ComponentActivity)activity).getLifecycle().addObserver(new BGNUpdateTracker$3(listener));
            }
        } else {
            // Example: availability 2 but no PendingIntent, or any other availability value, lands
            // here.
            UpdateNotifier.notifyResult(callback, false, null);
        }
    }
}

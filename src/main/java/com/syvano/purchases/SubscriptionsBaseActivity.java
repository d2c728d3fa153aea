/*
 * Base activity that acts as a purchase listener by forwarding each billing callback and listener
 * query, with itself as argument, to static helpers in PurchaseDispatch, PurchaseActivityUtils or
 * PurchaseStateListenerDefaults. It also keeps PurchaseManager's set of tracked events in step
 * with its lifecycle: events are added in onResume and removed in onPause. Removal is skipped when
 * the pause comes from this activity launching another. A target event string arrives through an
 * intent extra and is passed on to every activity it starts.
 */
package com.syvano.purchases;

import billing.PurchaseActivityUtils;
import billing.PurchaseState;
import billing.PurchaseStateListenerDefaults;

import app.ui.ActivityHolder;
import app.ui.PurchaseDispatch;
import app.ui.PurchaseListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.syvano.core.BGNBaseActivity;

/**
 * Abstract, so subclasses inherit the listener wiring and the event tracking and only add their
 * own screen logic.
 */
public abstract class SubscriptionsBaseActivity extends BGNBaseActivity implements PurchaseListener {
    /**
     * Stays empty unless the starting intent carries a non-empty extra; even when empty it is
     * still passed to PurchaseManager on resume and pause.
     */
    private String targetEvent = "";
    /**
     * Tracked in place of getDefaultEvent() only while usePendingEvent is true; onPause clears
     * both, so the next resume falls back to the default event.
     */
    private String pendingEvent = "";
    private boolean usePendingEvent = false;
    // Set while another activity is being launched, so onPause keeps the tracked events.
    private boolean launchingActivity = false;

    @Override
    public void onPurchaseVerified(Purchase purchase) {
        PurchaseDispatch.onPurchaseNoop(this, purchase);
    }

    @Override
    public void onPurchaseRefreshed(Purchase purchase) {
        PurchaseDispatch.dispatchVerified(this, purchase);
    }

    @Override
    public void onPurchaseFailed(Purchase purchase) {
        PurchaseDispatch.dispatchCancelled(this, purchase);
    }

    @Override
    public void onPurchasePending(Purchase purchase) {
        PurchaseDispatch.onPurchaseHidden(this, purchase);
    }

    @Override
    public void onPurchaseRestored(Purchase purchase) {
        PurchaseDispatch.dispatchFailed(this, purchase);
    }

    @Override
    public void onPurchaseCancelled(Purchase purchase) {
        PurchaseDispatch.onPurchaseIgnored(this, purchase);
    }

    @Override
    public boolean isActive() {
        return PurchaseActivityUtils.isActive(this);
    }

    @Override
    public boolean isListenAllChanges() {
        return PurchaseStateListenerDefaults.isListenAllChanges(this);
    }

    @Override
    public boolean isRemoveAllInstances() {
        return PurchaseStateListenerDefaults.isRemoveAllInstances(this);
    }

    @Override
    public void onPurchaseStateChanged(PurchaseState oldPurchaseState, PurchaseState newPurchaseState) {
        PurchaseStateListenerDefaults.onPurchaseStateChanged(this, oldPurchaseState, newPurchaseState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTargetEventExtra(getIntent());
    }

    private void readTargetEventExtra(Intent intent) {
        if (intent != null) {
            // The same extra key is written by putTargetEventExtra, so a chain of activities hands
            // the value along.
            final String targetEvent = intent.getStringExtra("com.example.analyticsmodule.TARGET_EVENT");
            // A missing or empty extra leaves the field at its previous value, which is "" on
            // first creation.
            if (!TextUtils.isEmpty(targetEvent)) {
                this.targetEvent = targetEvent;
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Flags are reset only when this is the last activity of its task and tracking is
            // enabled; any exception is swallowed so the holder removal and super.onDestroy still
            // run.
            if (isTaskRoot() && isTrackingEnabled()) {
                PurchaseManager.resetFlags();
            }
        } catch (Exception ignore) {
        }

        ActivityHolder.removeActivity(this);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Example: this activity starts another, startActivity sets the flag, the following
        // onPause keeps its events, and the flag is cleared again when onResume runs on return.
        if (!launchingActivity) {
            PurchaseManager.removeTrackedEvent(targetEvent);

            if (usePendingEvent) {
                PurchaseManager.removeTrackedEvent(pendingEvent);
                resetPendingEvent();
            } else {
                PurchaseManager.removeTrackedEvent(getDefaultEvent());
            }
        }
    }

    private void resetPendingEvent() {
        this.usePendingEvent = false;
        this.pendingEvent = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared here so a later ordinary pause, such as leaving the app, removes the events
        // again.
        launchingActivity = false;

        // Adds the same pair of events that onPause removes, keeping add and remove calls
        // balanced.
        PurchaseManager.addTrackedEvent(targetEvent);
        if (usePendingEvent) {
            PurchaseManager.addTrackedEvent(pendingEvent);
        } else {
            PurchaseManager.addTrackedEvent(getDefaultEvent());
        }
    }

    /**
     * Returns PurchaseDispatch's tag rather than the targetEvent field read in onCreate; this
     * value is what launched activities receive.
     */
    public String getTargetEvent() {
        return PurchaseDispatch.getPurchaseTag(this);
    }

    public String getDefaultEvent() {
        return PurchaseDispatch.getPurchaseSku(this);
    }

    public boolean isTrackingEnabled() {
        return PurchaseDispatch.isPurchaseEnabled(this);
    }

    @Override
    public Context asContext() {
        return this;
    }

    @Override
    public AppCompatActivity asActivity() {
        return PurchaseActivityUtils.asActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Each start overload sets the flag before calling super, so it is already true when this
        // activity's onPause runs.
        this.launchingActivity = true;
        super.startActivity(putTargetEventExtra(intent));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        this.launchingActivity = true;
        super.startActivity(putTargetEventExtra(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.launchingActivity = true;
        super.startActivityForResult(putTargetEventExtra(intent), requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        this.launchingActivity = true;
        super.startActivityForResult(putTargetEventExtra(intent), requestCode, options);
    }

    private Intent putTargetEventExtra(Intent intent) {
        // Intent.putExtra returns the same intent, so the caller's intent object itself gains the
        // extra; a null intent throws NullPointerException here.
        return intent.putExtra("com.example.analyticsmodule.TARGET_EVENT", getTargetEvent());
    }
}

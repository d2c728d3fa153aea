/*
 * Handles a broadcast that switches two purchase overrides, premium activation and ignoring
 * purchases, when the intent data contains one of four marker substrings. It acts only when a
 * runtime debug flag is set or the app is debuggable. Each state is kept both in a static flag on
 * PurchasesManager and as a marker file in the app's files directory, and each change posts a
 * result task through GlobalState. After each change, setPremiumState reports the subscription
 * state. Outside debug, any broadcast with data clears both flags and deletes both marker files.
 * All of this work runs inside a Runnable handed to GlobalState.execute rather than directly in
 * onReceive.
 */
package com.syvano.manifest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;

import unnamed.ActivatePremiumTask;
import unnamed.DeactivatePremiumTask;
import unnamed.GlobalState;
import unnamed.IgnoreFailedTask;
import unnamed.IgnorePurchasesTask;
import unnamed.ClearIgnoreTask;
import unnamed.ActivateFailedTask;
import app.recycler.util.Logger;
import unnamed.PurchasesManager;
import unnamed.SubscriptionState2;

/**
 * This is a broadcast receiver for purchased override.
 */
public class BGNBroadcastProcessor extends BroadcastReceiver {
    static {
        new BGNBroadcastProcessor();
    }

    public static void setPremiumState(BGNBroadcastProcessor processor, boolean subscribed) {
        // Only the boolean is used: true maps to SUBSCRIBED and false to UNKNOWN, not to an
        // explicit unsubscribed state.
        PurchasesManager.manageSubscriptionStatus(subscribed ? SubscriptionState2.SUBSCRIBED : SubscriptionState2.UNKNOWN);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Uses the application context when there is one, and otherwise the given context, so
        // appContext is null only when context is null.
        final Context appContext = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
        GlobalState.execute(new Runnable() {
            @Override
            public void run() {
                // A null context, a null intent or a null data string makes the broadcast do
                // nothing, including the non-debug cleanup.
                if (appContext != null && intent != null && intent.getDataString() != null) {
                    if (GlobalState.instance.debugEnabled || (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        String dataIntent = intent.getDataString();
                        // The markers are tested in order with contains, so only the first branch
                        // whose marker appears in the data runs.
                        if (dataIntent.contains("246362253")) {
                            boolean fileCreated;
                            File af = new File(appContext.getFilesDir(), "activatepurchasesforbgnapps");
                            try {
                                // If createNewFile returns false, premiumOverride stays false and
                                // no ActivatePremiumTask is posted.
                                if (!af.exists())
                                    fileCreated = af.createNewFile();
                                else
                                    fileCreated = true;
                                PurchasesManager.premiumOverride = fileCreated;
                                if (fileCreated) {
                                    GlobalState.post(new ActivatePremiumTask(appContext, 0));
                                }

                                // Premium is reported as SUBSCRIBED only while ignore-purchases is
                                // off. With it on, the override is stored but the state reported
                                // is UNKNOWN.
                                setPremiumState(BGNBroadcastProcessor.this, !PurchasesManager.ignorePurchasesFile);
                            } catch (IOException e) {
                                Logger.error("BGNBroadcastProcessor", "Manual premium is not enabled for debug mode, exception.", GlobalState.unwrap(e));
                                GlobalState.post(new ActivateFailedTask(appContext, 0));
                            }

                        } else if (dataIntent.contains("2463472253")) {
                            File af = new File(appContext.getFilesDir(), "activatepurchasesforbgnapps");

                            // The DeactivatePremiumTask is posted only when an existing file is
                            // actually deleted. The flag and the reported state are reset either
                            // way.
                            if (af.exists()) {
                                boolean deleted = af.delete();
                                if (deleted) {
                                    GlobalState.post(new DeactivatePremiumTask(appContext));
                                }
                            }
                            PurchasesManager.premiumOverride = false;
                            setPremiumState(BGNBroadcastProcessor.this, false);
                        } else if (dataIntent.contains("246446673")) {
                            boolean ensureAdsDisabled = false;
                            File af = new File(appContext.getFilesDir(), "ignorepurchases");
                            try {
                                // Because of short-circuiting, createNewFile is called only when
                                // the file is missing. An existing file counts as success.
                                if (af.exists() || af.createNewFile()) {
                                    ensureAdsDisabled = true;
                                }

                                PurchasesManager.ignorePurchasesFile = ensureAdsDisabled;

                                if (ensureAdsDisabled) {
                                    GlobalState.post(new IgnorePurchasesTask(appContext, 0));
                                }
                                // Reports UNKNOWN whatever premiumOverride holds, since purchases
                                // are now ignored.
                                setPremiumState(BGNBroadcastProcessor.this, false);
                            } catch (IOException e) {
                                Logger.error("BGNBroadcastProcessor", "Manual premium is not enabled for debug mode, exception.", GlobalState.unwrap(e));
                                GlobalState.post(new IgnoreFailedTask(appContext, 0));
                            }
                        } else if (dataIntent.contains("24686446673")) {
                            // The flag is cleared before the file is touched, so it stays false
                            // even if the delete fails.
                            PurchasesManager.ignorePurchasesFile = false;
                            File af = new File(appContext.getFilesDir(), "ignorepurchases");
                            if (af.exists()) {
                                boolean deleted = af.delete();
                                if (deleted) {
                                    GlobalState.post(new ClearIgnoreTask(appContext, 0));
                                }
                            }

                            // Falls back to whatever premium override was stored earlier.
                            setPremiumState(BGNBroadcastProcessor.this, PurchasesManager.premiumOverride);
                        }
                    } else {
                        // Non-debug path: resets both flags and removes both marker files without
                        // checking the delete results. setPremiumState is not called here.
                        Logger.verbose("BGNBroadcastProcessor");
                        PurchasesManager.ignorePurchasesFile = false;
                        PurchasesManager.premiumOverride = false;

                        File af = new File(appContext.getFilesDir(), "activatepurchasesforbgnapps");
                        if (af.exists()) {
                            af.delete();
                        }
                        af = new File(appContext.getFilesDir(), "ignorepurchases");
                        if (af.exists()) {
                            af.delete();
                        }
                    }
                }
            }
        }, false);
    }
}

/*
 * Tells the app's other processes that a named preferences file has changed, and restores those
 * values when another process announces a change. Each broadcast is limited to the app's package
 * and carries the sender's process name, so a process ignores its own messages. Sends triggered by
 * scheduleSend are debounced by 2 s, with each reschedule adding to a per-name delay total; once
 * that total reaches 10 s, the next reschedule sends at once. Sends and restores both run on one
 * single-thread scheduled executor. init must run before getInstance is used.
 */
package app.prefs;

import app.recycler.util.BgnUtils;
import app.recycler.util.KeyValuePair;
import app.recycler.util.NamedThreadFactory;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag")
public class MultiProcessBroadcastSender {
    /**
     * Set once by init and never replaced.
     */
    private static MultiProcessBroadcastSender instance;
    /**
     * Once a name's sends have been postponed this long in total, the next reschedule sends
     * immediately.
     */
    private static final long staleThresholdMillis = TimeUnit.SECONDS.toMillis(10L);
    /**
     * For each preferences name, the scheduled send and the elapsedRealtime at which it was
     * scheduled.
     */
    private final Map<String, KeyValuePair<Future<?>, Long>> pendingSends;
    private final Map<String, Future<?>> restoreTasks;
    /**
     * Total milliseconds that each name's broadcast has been postponed by rescheduling. A
     * successful sendBroadcast removes the entry.
     */
    private final Map<String, Long> elapsedDelays;
    private final ScheduledExecutorService executor;
    private final Context context;
    private final String processName;
    private final String prefsChangedAction;
    private final BroadcastReceiver receiver;

    MultiProcessBroadcastSender(Context context) {
        this.pendingSends = Collections.synchronizedMap(new HashMap<>());
        this.restoreTasks = Collections.synchronizedMap(new HashMap<>());
        this.elapsedDelays = Collections.synchronizedMap(new HashMap<>());
        // A single thread, so sends and restores run one at a time in the order they were
        // submitted.
        this.executor =
                Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("BGNMultiProcessBroadcastSender-mpbe"));
        this.receiver = new BroadcastReceiver() {
            // Applies the received bundle to the named preferences in this process, then drops the
            // task entry for that name.
            private void restorePreferences(String prefsName, Context context, Intent intent) {
                new StringBuilder().append("Restoring values for preference: ").append(prefsName).append(", process: ").append(MultiProcessBroadcastSender.this.processName);
                SharedPreferencesWrapper.applyBundle(context, prefsName, intent.getBundleExtra("BGNExtraPrefsIgnoredKeys"));
                new StringBuilder().append("Preference values for ").append(prefsName).append(" should be restored at process ").append(MultiProcessBroadcastSender.this.processName);
                MultiProcessBroadcastSender.this.restoreTasks.remove(prefsName);
            }

            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (ctx != null) {
                    if (intent != null) {
                        if (ctx.getApplicationContext() != null) {
                            ctx = ctx.getApplicationContext();
                        }
                        Context context = ctx;
                        if (context != null) {
                            if (BgnUtils.areEqual(MultiProcessBroadcastSender.this.prefsChangedAction, BgnUtils.getAction(intent))) {
                                String processName = BgnUtils.getStringExtra(intent, "BGNProcessNameExtra");
                                if (!BgnUtils.areEqual(processName, MultiProcessBroadcastSender.this.processName)) {
                                    String prefsName = BgnUtils.getStringExtra(intent, "BGNPrefsNameExtra");
                                    new StringBuilder().append("Received broadcast for preference: ").append(prefsName).append(", process: ").append(MultiProcessBroadcastSender.this.processName);
                                    if (!TextUtils.isEmpty(prefsName)) {
                                        // Only the newest restore for a name is kept. An
                                        // unfinished older one is cancelled before the new one is
                                        // submitted.
                                        Future<?> oldRestoreTask = (Future) MultiProcessBroadcastSender.this.restoreTasks.remove(prefsName);
                                        if (oldRestoreTask != null && !oldRestoreTask.isDone()) {
                                            oldRestoreTask.cancel(true);
                                            new StringBuilder().append("Canceled old restoration task for preference ").append(prefsName).append(", processName: ").append(MultiProcessBroadcastSender.this.processName);
                                        }
                                        MultiProcessBroadcastSender.this.restoreTasks.put(prefsName, MultiProcessBroadcastSender.this.executor.submit(() -> {
                                            restorePreferences(prefsName, context, intent);
                                        }));
                                        new StringBuilder().append("Executing restore task for preferences with name: ").append(prefsName).append(", current process: ").append(MultiProcessBroadcastSender.this.processName).append(", target process: ").append(processName);
                                        return;
                                    }
                                    Log.w("BGNMultiProcessBroadcastSender", "Received broadcast with empty preference name. Skipping restore task.");
                                }
                            }
                        }
                    }
                }
            }
        };
        this.context = context;
        this.processName = BgnUtils.getProcessName(context);
        // The action is built from the package name, so each app listens only to its own change
        // broadcasts.
        this.prefsChangedAction = context.getPackageName() + "_MULTI_PREFS_CHANGED";
        registerReceiver();
    }

    /**
     * Cancels a scheduled send that has not yet run. Example with writes 1.5 s apart: the first
     * seven cancels bring the total to 10 500 ms, and the eighth sees that this is at least 10 000
     * and calls sendNow. reschedule false only drops the entry.
     */
    private void cancelPendingSend(String prefsName, boolean reschedule) {
        KeyValuePair<Future<?>, Long> removedPair = (KeyValuePair) this.pendingSends.remove(prefsName);
        if (removedPair != null && removedPair.getKey() != null && !((Future) removedPair.getKey()).isDone()) {
            ((Future) removedPair.getKey()).cancel(true);
            long elapsed = BgnUtils.getOrDefault(this.elapsedDelays, prefsName, 0L);
            if (elapsed >= staleThresholdMillis) {
                Log.w("BGNMultiProcessBroadcastSender", "Detected past time for preference " + prefsName + " with " + elapsed + "ms. Sending broadcast immediately.");
                sendNow(prefsName);
            } else if (reschedule) {
                this.elapsedDelays.put(prefsName, Long.valueOf(elapsed + (SystemClock.elapsedRealtime() - ((Long) removedPair.getValue()).longValue())));
            }
        }
    }

    @NonNull
    public static MultiProcessBroadcastSender getInstance() {
        return instance;
    }

    /**
     * Uses the application context when available, so the receiver and the sender outlive any
     * single component.
     */
    public static void init(Context context) {
        if (context != null) {
            if (instance == null) {
                instance = new MultiProcessBroadcastSender(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
    }

    private Boolean sendFromTask(String prefsName) throws Exception {
        return Boolean.valueOf(sendBroadcast(prefsName));
    }

    private void registerReceiver() {
        // From API 33 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(this.receiver, new IntentFilter(this.prefsChangedAction), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.receiver, new IntentFilter(this.prefsChangedAction));
        }
    }

    /**
     * Sends the change notice for prefsName and returns whether sendBroadcast threw. Success also
     * resets that name's delay total.
     */
    private boolean sendBroadcast(String prefsName) {
        Intent intent = new Intent(this.prefsChangedAction);
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("BGNPrefsNameExtra", prefsName);
        intent.putExtra("BGNProcessNameExtra", this.processName);
        // The bundle taken from the wrapper for this name is what receivers pass to applyBundle.
        intent.putExtra("BGNExtraPrefsIgnoredKeys", SharedPreferencesWrapper.takePendingBundle(prefsName));
        try {
            this.context.sendBroadcast(intent);
            this.elapsedDelays.remove(prefsName);
            new StringBuilder().append("Broadcast with multi process preferences with name : ").append(prefsName).append(" sent.");
            return true;
        } catch (Exception e) {
            if (BgnUtils.isDebuggable()) {
                Log.e("BGNMultiProcessBroadcastSender", "Failed to send broadcast for preference with name " + prefsName, e);
            }
            return false;
        }
    }

    /**
     * Does nothing unless syncEnabled is set. Otherwise it replaces any pending send for the name
     * with one due 2 s from now and records the scheduling time.
     */
    void scheduleSend(SharedPreferencesWrapper preferences) {
        if (preferences.syncEnabled) {
            String prefsName = preferences.prefsName;
            cancelPendingSend(prefsName, true);
            this.pendingSends.put(prefsName, KeyValuePair.of(this.executor.schedule(() -> {
                return sendFromTask(prefsName);
            }, 2, TimeUnit.SECONDS), Long.valueOf(SystemClock.elapsedRealtime())));
            new StringBuilder().append("Sending broadcast for multi process preferences with name: ").append(prefsName);
        }
    }

    /**
     * On a successful immediate send, any pending scheduled send is cancelled without adding to
     * the delay total.
     */
    public void sendNow(String prefsName) {
        if (sendBroadcast(prefsName)) {
            cancelPendingSend(prefsName, false);
        }
    }
}

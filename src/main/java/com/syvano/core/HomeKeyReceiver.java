package com.syvano.core;

import app.recycler.util.BgnUtils;
import app.recycler.util.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide receiver for ACTION_CLOSE_SYSTEM_DIALOGS. It is registered or unregistered
 * depending on whether the static listener list is empty, so its state is shared by every caller.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    private static final HomeKeyReceiver instance;
    private static final List<WindowFocusListener> listeners;

    static {
        instance = new HomeKeyReceiver();
        listeners = new ArrayList<>();
    }

    private boolean registered;

    /**
     * Instantiates a new key receiver.
     */
    private HomeKeyReceiver() {
        registered = false;
    }

    /**
     * Dispatches a home event to a single listener.
     *
     * @param isShort <code>true</code> if the reason of the event is "recentapps", <code>false</code> otherwise.
     */
    private static void notifyListener(boolean isShort, WindowFocusListener listener) {
        listener.onFocusChanged(isShort);
    }

    /**
     * Updates the registration state of this receiver depending on the amount of listeners it has.
     *
     * @param context The context used for the (un-)registration.
     */
    private static void updateRegistration(Context context) {
        // An empty list unregisters. Otherwise register() runs, and the registered flag makes
        // repeated calls do nothing.
        if (listeners.size() == 0) unregister(context);
        else register(context);
    }

    /**
     * Registers the instance to listen for the home key press event.
     *
     * @param context The context used for the registration.
     * @return <code>true</code> if the registration succeeded, <code>false</code> otherwise.
     */
    private static boolean register(Context context) {
        if (context == null) return false;
        // Registering on the application context keeps the receiver from holding on to the
        // caller's context, such as an activity.
        if (context.getApplicationContext() != null) context = context.getApplicationContext();

        if (!instance.registered) {
            // The registerReceiver overload that takes flags is only used from API 26; older
            // versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 26) {
                context.registerReceiver(instance,
                        new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                        Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(instance, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
            instance.registered = true;
        }


        // Also true when already registered; false only for a null context.
        return true;
    }

    /**
     * Removes the home event listener.
     *
     * @param listener The listener to be removed.
     */
    private static void removeListener(WindowFocusListener listener) {
        listeners.remove(listener);
    }

    private void dispatchHomeEvent(boolean isShort) {
        // Use a copy for safety reasons.
        List<WindowFocusListener> tempList = new ArrayList<>(listeners);
        // Iterates over a copy, so a listener may change the list while events are being
        // dispatched.
        BgnUtils.forEachReverse(tempList, listener -> notifyListener(isShort, listener));
    }

    /**
     * Removes the listener if present and updates the registration of this receiver.
     *
     * @param context  The context to be used for (un-)registering this receiver.
     * @param listener The listener to be removed.
     */
    public static void addListener(Context context, WindowFocusListener listener) {
        removeListener(listener);

        updateRegistration(context);
    }

    /**
     * Adds the listener if absent and updates the registration of this receiver.
     *
     * @param context  The context to be used for registering this receiver.
     * @param listener The listener to be added.
     */
    public static void registerListener(Context context, WindowFocusListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);

        updateRegistration(context);
    }

    /**
     * Removes the receiver. It will no longer receive broadcasts to update the app window states.
     */
    private static void unregister(Context context) {
        if (context.getApplicationContext() != null) context = context.getApplicationContext();
        // unregisterReceiver throws if the receiver is not registered. Any exception is swallowed,
        // so this never fails.
        if (instance.registered) try {
            context.unregisterReceiver(instance);
        } catch (Exception e) {
            // do nothing
        }
        // Cleared even if unregistering threw, so the next register() call registers again.
        instance.registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // A broadcast without a "reason" extra is ignored.
            if (reason != null) {
                Logger.log("BGNHomeWatcher", "action:" + action + ",reason:" + reason);

                // Ignore the screensaver starting.
                if (!"dream".equals(reason)) {
                    // isShort is true only for "recentapps". Any other reason except "dream" is
                    // dispatched as false.
                    dispatchHomeEvent("recentapps".equals(reason));
                }
            }
        }
    }
}

/*
 * Records in shared preferences how the overlay and usage-stats permissions reached their current
 * state, and logs an analytics event when a tracked state resolves or the permission changes
 * outside a tracked flow. Each permission has its own enum, and its ordinal is the number stored
 * under that permission's key, so the order of the constants is part of the stored format. Screens
 * store a pending state through saveOverlayState or saveUsageStatsState. trackEvent later reads it
 * back, checks the live permission, logs the outcome and stores a collapsed result.
 * refreshPermissionState opens the preferences and starts the background check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PermissionStateTracker {

    /**
     * Shared by every method here, including both enums. It stays null until initPreferences runs.
     * trackEvent reads it without opening it, so initPreferences must have run first.
     */
    public static SharedPreferences preferences;
    public static final AtomicBoolean permissionCheckStarted = new AtomicBoolean(false);

    public static void initPreferences(Context context) {
        // Only a call that finds the field null builds the preferences. Later calls return at
        // once, whatever context they pass.
        if (preferences == null) {
            PreferenceSetup.ensureReady(context);
            ContextHelper.prepare(context);
            String preferenceName = context.getPackageName() + "_preferences";
            // Unwrap down to the innermost base context
            Context baseContext;
            for (baseContext = context; baseContext instanceof ContextWrapper; baseContext = ((ContextWrapper) baseContext)
                    .getBaseContext()) {
            }
            // The innermost base context, not the wrapper passed in, backs the underlying source.
            BasePreferenceSource baseSource = new BasePreferenceSource(baseContext, preferenceName);
            PreferenceSetup.ensureReady(context);
            preferences = (SharedPreferences) ContextHelper.getOrCreateRegistereExtra(context, preferenceName, new PreferenceFactory(context, preferenceName, baseSource));
        }
    }

    /**
     * Makes sure the preferences exist before writing. apply() updates the in-memory copy at once
     * and writes to disk in the background, so a failed disk write is not reported to the caller.
     */
    public static void saveInt(Context context, int newValue, String key) {
        initPreferences(context);
        preferences.edit()
                .putInt(key, newValue)
                .apply();
    }

    /**
     * Persists newState's ordinal only when it is a pending state. Any other state is ignored, so
     * results and outside changes are never written through here.
     */
    public static void saveOverlayState(Context context, @NonNull OverlayState newState) {
        context = context.getApplicationContext();
        if (!OverlayState.isPendingState(newState)) {
            return;
        }
        OverlayState.waitForClick(newState);
        saveInt(context, newState.getIntValue(), "mobi.evnetor.gamingvpn.OVERLAY_LAST_STATE");
    }

    /**
     * Works the same way for the usage-stats key: only pending states are stored, as their
     * ordinal.
     */
    public static void saveUsageStatsState(Context context, @NonNull UsageStatsState newState) {
        context = context.getApplicationContext();
        if (!UsageStatsState.isPendingState(newState)) {
            return;
        }
        UsageStatsState.waitForClick(newState);
        saveInt(context, newState.getIntValue(), "mobi.evnetor.gamingvpn.USAGE_STATS_LAST_STATE");
    }

    public static void refreshPermissionState(Activity activity, boolean forceCheck) {
        if (activity == null) return;
        Context applicationContext = activity.getApplicationContext();
        // Opened before any task starts, so the shared preferences field is already set for
        // whatever the task reads.
        initPreferences(applicationContext);

        // Runs the check only once per process; off the main thread when called from it
        // The flag is raised before the task starts, so a call arriving while the task runs
        // does not start a second one.
        if (permissionCheckStarted.compareAndSet(false, true)) {

            PermissionCheckTask task = new PermissionCheckTask(applicationContext, forceCheck);
            // Off the main thread, the task runs on the caller's own thread, so the call returns
            // only after the check finishes.
            if (Looper.myLooper() == Looper.getMainLooper())
                new Thread(new ThreadedTask(task, 0)).start();
            else
                task.run();
        }
    }

    /**
     * Each constant is a step in a tracked flow. getNextState and getNextPendingState step by
     * ordinal, so each pending constant must sit directly before its success and failure
     * constants. Adding, removing or reordering constants changes what already stored numbers
     * mean.
     */
    public enum UsageStatsState {
        /**
         * Ordinals run from 0 to 14. The plain results are 1 and 2, pending groups start at 3 and
         * 6, the notification group spans 9 to 12, and the outside results are 13 and 14. An
         * absent key reads as 0, which is UNKNOWN.
         */
        UNKNOWN(false, false, false),
        USAGE_STATS_GIVEN(false, true, false),
        USAGE_STATS_NOT_GIVEN(false, false, false),

        ANIMATION_SCREEN_USAGE_STATS_PENDING(true, false, false),
        ANIMATION_SCREEN_USAGE_STATS_SUCCESS(false, true, true, "TutorialScreen_UsageStats_success"),
        ANIMATION_SCREEN_USAGE_STATS_FAILURE(false, false, true, "TutorialScreen_UsageStats_fail"),

        HOME_SCREEN_USAGE_STATS_PENDING(true, false, false),
        HOME_SCREEN_USAGE_STATS_SUCCESS(false, true, true, "Home_UsageStats_Perm_success"),
        HOME_SCREEN_USAGE_STATS_FAILURE(false, false, true, "Home_UsageStats_Perm_fail"),

        /**
         * Uses the four-boolean constructor, whose third argument is waitForClick, not
         * isStateChanged. It is the only usage-stats state that waits for a click.
         */
        NOTIFICATION_USAGE_STATS_PENDING_CLICK(true, false, true, false),
        NOTIFICATION_USAGE_STATS_PENDING(true, false, false, false),
        NOTIFICATION_USAGE_STATS_SUCCESS(false, true, false, true, "UsageStats_notification_success"),
        NOTIFICATION_USAGE_STATS_FAILURE(false, false, false, true, "UsageStats_notification_fail"),
        USAGE_STATS_GIVEN_OUTSIDE(false, true, true, "UsageStats_Any_enabled"),
        USAGE_STATS_CLOSED_OUTSIDE(false, false, true, "UsageStats_Any_disabled");

        private static final String eventKey = "mobi.evnetor.gamingvpn.USAGE_STATS_LAST_STATE";

        /**
         * True for states still waiting for an outcome. Only these are stored by
         * saveUsageStatsState and resolved by trackEvent.
         */
        private final boolean isPending;

        /**
         * Whether the state stands for the permission being held. For non-pending stored states,
         * trackEvent compares this with the live permission.
         */
        private final boolean isActive;

        /**
         * Marks states that end a flow. getSaveState collapses them into USAGE_STATS_GIVEN or
         * USAGE_STATS_NOT_GIVEN, and every other state into UNKNOWN.
         */
        private final boolean isStateChanged;

        // This is used to determine whether or not to move to next state
        private final boolean waitForClick;

        private final String eventName;

        UsageStatsState(boolean isPendingState, boolean isActiveState, boolean isStateChanged) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = false;
            eventName = "";
        }

        UsageStatsState(boolean isPendingState, boolean isActiveState, boolean isStateChanged, String eventName) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = false;
            this.eventName = eventName;
        }

        UsageStatsState(boolean isPendingState, boolean isActiveState, boolean waitForClickState, boolean isStateChanged) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = waitForClickState;
            eventName = "";
        }

        UsageStatsState(boolean isPendingState, boolean isActiveState, boolean waitForClickState, boolean isStateChanged, String eventName) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = waitForClickState;
            this.eventName = eventName;
        }

        public static boolean isPendingState(UsageStatsState state) {
            return state.isPending;
        }

        public static void waitForClick(UsageStatsState state) {
            boolean waitForClick = state.waitForClick;
        }

        /**
         * Scans the constants one by one. Any number outside 0 to 14, negative or too large, falls
         * back to UNKNOWN instead of throwing as values()[state] would.
         */
        public static UsageStatsState parseState(int state) {
            for (UsageStatsState usageStatsState : values()) {
                if (usageStatsState.ordinal() == state) {
                    return usageStatsState;
                }
            }
            return UNKNOWN;
        }

        /**
         * Reconciles the stored state with the live permission. A pending state without a click
         * gate resolves now. A click-gated one advances on a button click, resolves only when
         * forceCheck is set, and otherwise stays put. A non-pending state changes only when the
         * live permission differs from its isActive.
         */
        public static void trackEvent(Context context, boolean isButtonClick, boolean forceCheck) {
            UsageStatsState savedState = parseState(preferences.getInt(eventKey, 0));
            boolean isPermissionActive = ActivityCheck.isGranted(context);

            if (savedState.isPending) {
                if (!savedState.waitForClick) {
                    trackPendingEvent(context, isPermissionActive, savedState);
                } else {
                    // Example: stored ordinal 9, the click-gated notification state, becomes
                    // ordinal 10 and nothing is logged. The next call then resolves it.
                    if (isButtonClick) {
                        // Move on to the pending state that follows the click
                        saveInt(context, savedState.getNextPendingState().getIntValue(), eventKey);
                    } else if (forceCheck) {
                        // A click-gated state resolves to the outside results, not the
                        // notification ones, as getNextState shows.
                        trackPendingEvent(context, isPermissionActive, savedState);
                    }
                }
            } else if (isPermissionActive != savedState.isActive) {
                // The permission changed outside of a tracked flow
                UsageStatsState currentState = isPermissionActive ? USAGE_STATS_GIVEN_OUTSIDE : USAGE_STATS_CLOSED_OUTSIDE;
                // Outside states are state-changed, so this gives USAGE_STATS_GIVEN or
                // USAGE_STATS_NOT_GIVEN. Example: stored UNKNOWN (isActive false) with the
                // permission granted logs the enabled-outside event and stores ordinal 1, so the
                // next call sees no difference and logs nothing.
                UsageStatsState newState = currentState.getSaveState();
                com.syvano.analytics.Analytics.newEventBuilder(context, currentState.eventName).log();
                saveInt(context, newState.ordinal(), eventKey);
            }
        }

        /**
         * Logs the event of the outcome but stores its collapsed form. Example: stored ordinal 6,
         * the home-screen pending state, moves to 7 when granted, logs that event and stores 1.
         * When denied it moves to 8 and stores 2.
         */
        private static void trackPendingEvent(Context context, boolean isPermissionGranted, UsageStatsState state) {
            UsageStatsState newState = state.getNextState(isPermissionGranted);
            UsageStatsState savedState = newState.getSaveState();
            String eventName = newState.eventName;
            com.syvano.analytics.Analytics.newEventBuilder(context, eventName).log();
            saveInt(context, savedState.ordinal(), eventKey);
        }

        /**
         * The ordinal is the persisted form, so this and parseState must stay inverse.
         */
        public int getIntValue() {
            return ordinal();
        }

        /**
         * A pending state without a click gate steps by ordinal: +1 on success, +2 on failure. A
         * click-gated pending state jumps to the outside results. A non-pending state maps
         * straight to USAGE_STATS_GIVEN or USAGE_STATS_NOT_GIVEN.
         */
        public UsageStatsState getNextState(boolean hasUsageStatsPermission) {
            if (isPending) {
                if (waitForClick) {
                    return hasUsageStatsPermission ? USAGE_STATS_GIVEN_OUTSIDE : USAGE_STATS_CLOSED_OUTSIDE;
                } else {
                    return hasUsageStatsPermission ?
                            parseState(ordinal() + 1) :
                            parseState(ordinal() + 2);
                }
            } else {
                return hasUsageStatsPermission ? USAGE_STATS_GIVEN : USAGE_STATS_NOT_GIVEN;
            }
        }

        /**
         * Only a click-gated state advances, to the constant right after it. Every other state
         * gives UNKNOWN.
         */
        public UsageStatsState getNextPendingState() {
            if (waitForClick) {
                return parseState(ordinal() + 1);
            }
            return UNKNOWN;
        }

        public UsageStatsState getSaveState() {
            if (isStateChanged) {
                return isActive ? USAGE_STATS_GIVEN : USAGE_STATS_NOT_GIVEN;
            } else return UNKNOWN;
        }
    }

    /**
     * Follows the same layout and rules as UsageStatsState, with ordinals 0 to 20. Pending
     * constants sit at 3, 6, 9 and 12, each followed by success and failure. The click-gated
     * notification state is 15, its follow-up 16, its results 17 and 18, and the outside results
     * 19 and 20.
     */
    public enum OverlayState {
        UNKNOWN(false, false, false),
        OVERLAY_GIVEN(false, true, false),
        OVERLAY_NOT_GIVEN(false, false, false),

        HOME_SCREEN_FIRST_POPUP_OVERLAY_PENDING(true, false, false),
        HOME_SCREEN_FIRST_POPUP_OVERLAY_SUCCESS(false, true, true, "Overlay_first_popup_success"),
        HOME_SCREEN_FIRST_POPUP_OVERLAY_FAILURE(false, false, true, "Overlay_first_popup_fail"),

        HOME_SCREEN_SECOND_POPUP_OVERLAY_PENDING(true, false, false),
        HOME_SCREEN_SECOND_POPUP_OVERLAY_SUCCESS(false, true, true, "Overlay_second_popup_success"),
        HOME_SCREEN_SECOND_POPUP_OVERLAY_FAILURE(false, false, true, "Overlay_second_popup_fail"),

        ANIMATION_SCREEN_OVERLAY_PENDING(true, false, false),
        ANIMATION_SCREEN_OVERLAY_SUCCESS(false, true, true, "TutorialScreen_OP_success"),
        ANIMATION_SCREEN_OVERLAY_FAILURE(false, false, true, "TutorialScreen_OP_fail"),

        HOME_SCREEN_SWITCH_OVERLAY_PENDING(true, false, false),
        HOME_SCREEN_SWITCH_OVERLAY_SUCCESS(false, true, true, "Home_Overlay_Perm_success"),
        HOME_SCREEN_SWITCH_OVERLAY_FAILURE(false, false, true, "Home_Overlay_Perm_fail"),

        NOTIFICATION_OVERLAY_PENDING_CLICK(true, false, true, false),
        NOTIFICATION_OVERLAY_PENDING(true, false, false, false),
        NOTIFICATION_OVERLAY_SUCCESS(false, true, false, true, "Overlay_notification_success"),
        NOTIFICATION_OVERLAY_FAILURE(false, false, false, true, "Overlay_notification_fail"),
        OVERLAY_GIVEN_OUTSIDE(false, true, true, "Overlay_Any_enabled"),
        OVERLAY_CLOSED_OUTSIDE(false, false, true, "Overlay_Any_disabled");

        private static final String eventKey = "mobi.evnetor.gamingvpn.OVERLAY_LAST_STATE";

        private final boolean isPending;

        private final boolean isActive;

        private final boolean isStateChanged;

        // This is used to determine whether or not to move to next state
        private final boolean waitForClick;

        private final String eventName;

        OverlayState(boolean isPendingState, boolean isActiveState, boolean isStateChanged) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = false;
            eventName = "";
        }

        OverlayState(boolean isPendingState, boolean isActiveState, boolean isStateChanged, String eventName) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = false;
            this.eventName = eventName;
        }

        OverlayState(boolean isPendingState, boolean isActiveState, boolean waitForClickState, boolean isStateChanged) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = waitForClickState;
            eventName = "";
        }

        OverlayState(boolean isPendingState, boolean isActiveState, boolean waitForClickState, boolean isStateChanged, String eventName) {
            isPending = isPendingState;
            isActive = isActiveState;
            this.isStateChanged = isStateChanged;
            waitForClick = waitForClickState;
            this.eventName = eventName;
        }

        public static boolean isPendingState(OverlayState state) {
            return state.isPending;
        }

        public static void waitForClick(OverlayState state) {
            boolean waitForClick = state.waitForClick;
        }

        public static OverlayState parseState(int state) {
            for (OverlayState overlayState : values()) {
                if (overlayState.ordinal() == state) {
                    return overlayState;
                }
            }
            return UNKNOWN;
        }

        /**
         * Works like the usage-stats trackEvent. On API levels below 28, though, a pending state
         * resolves only after a three-second sleep and a second permission read, which blocks the
         * calling thread.
         */
        public static void trackEvent(Context context, boolean isButtonClick, boolean forceCheck) {
            OverlayState savedState = parseState(preferences.getInt(eventKey, 0));
            boolean isPermissionActive = Settings.canDrawOverlays(context);

            if (savedState.isPending) {
                if (!savedState.waitForClick) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        trackPendingEvent(context, isPermissionActive, savedState);
                    } else {
                        // Below API 28 the permission is read again after a delay
                        try {
                            Thread.sleep(3000);
                            isPermissionActive = Settings.canDrawOverlays(context);
                            trackPendingEvent(context, isPermissionActive, savedState);
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, nothing is logged or saved, and the
                            // stored pending state stays for a later call.
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (isButtonClick) {
                        // Move on to the pending state that follows the click
                        saveInt(context, savedState.getNextPendingState().getIntValue(), eventKey);
                    } else if (forceCheck) {
                        if (Build.VERSION.SDK_INT >= 28) {
                            trackPendingEvent(context, isPermissionActive, savedState);
                        } else {
                            // Below API 28 the permission is read again after a delay
                            try {
                                Thread.sleep(3000);
                                isPermissionActive = Settings.canDrawOverlays(context);
                                trackPendingEvent(context, isPermissionActive, savedState);
                            } catch (InterruptedException e) {
                                // Same as above: an interruption leaves the click-gated state
                                // stored unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (isPermissionActive != savedState.isActive) {
                // The permission changed outside of a tracked flow
                OverlayState currentState = isPermissionActive ? OVERLAY_GIVEN_OUTSIDE : OVERLAY_CLOSED_OUTSIDE;
                OverlayState newState = currentState.getSaveState();
                com.syvano.analytics.Analytics.newEventBuilder(context, currentState.eventName).log();
                saveInt(context, newState.ordinal(), eventKey);
            }
        }

        private static void trackPendingEvent(Context context, boolean isPermissionGranted, OverlayState state) {
            OverlayState newState = state.getNextState(isPermissionGranted);
            OverlayState savedState = newState.getSaveState();
            String eventName = newState.eventName;
            com.syvano.analytics.Analytics.newEventBuilder(context, eventName).log();
            saveInt(context, savedState.ordinal(), eventKey);
        }

        public int getIntValue() {
            return ordinal();
        }

        /**
         * Example: ordinal 6, the second-popup pending state, gives 7 when granted and 8 when
         * denied.
         */
        public OverlayState getNextState(boolean hasOverlayPermission) {
            if (isPending) {
                if (waitForClick) {
                    return hasOverlayPermission ? OVERLAY_GIVEN_OUTSIDE : OVERLAY_CLOSED_OUTSIDE;
                } else {
                    return hasOverlayPermission ?
                            parseState(ordinal() + 1) :
                            parseState(ordinal() + 2);
                }
            } else {
                return hasOverlayPermission ? OVERLAY_GIVEN : OVERLAY_NOT_GIVEN;
            }
        }

        public OverlayState getNextPendingState() {
            if (waitForClick) {
                return parseState(ordinal() + 1);
            }
            return UNKNOWN;
        }

        public OverlayState getSaveState() {
            if (isStateChanged) {
                return isActive ? OVERLAY_GIVEN : OVERLAY_NOT_GIVEN;
            } else return UNKNOWN;
        }
    }
}

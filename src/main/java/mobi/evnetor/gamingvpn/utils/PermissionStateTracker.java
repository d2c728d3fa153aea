package mobi.evnetor.gamingvpn.utils;

import app.prefs.SharedPreferencesWrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvano.analytics.Analytics;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.ui.animation.PermissionOpenerActivity;
import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;

//////////////////////
// State machine of overlay and usage stats permissions

@SuppressWarnings({"StatementWithEmptyBody", "DanglingJavadoc"})
public class PermissionStateTracker {
    //////////////////////
    private static SharedPreferences preferences;
    // Set in trackStateInternal and cleared only at the end of runTracking. While it is set,
    // trackStateInternal returns without tracking.
    private static final AtomicBoolean isTrackingRunning = new AtomicBoolean(false);
    //////////////////////
    private static volatile boolean needsRefresh = false;

    // region Public methods
    public static void trackStates(Context context, boolean activityStopped, boolean isPermissionTrue, @Nullable TrackCallback callback) {
        // Both trackers run synchronously on the caller's thread, with no tracking-flag check and
        // no preference opening, so preferences must already have been opened by
        // trackStateInternal or an update call. activityStopped reaches the trackers as
        // isUserAction and isPermissionTrue as deferredCheck. The flag is still cleared at the
        // end.
        runTracking(context, activityStopped, isPermissionTrue, callback);
    }

    static SharedPreferences getPreferences() {
        return preferences;
    }

    static void setNeedsRefresh(boolean needsRefresh) {
        PermissionStateTracker.needsRefresh = needsRefresh;
    }

    static void trackNamedEvent(Context context, String eventName) {
        sendEvent(context, eventName);
    }

    static void saveIntPreference(Context context, String key, int value) {
        putIntPreference(context, key, value);
    }

    // Every resume of an activity other than the two permission screens re-reads both permissions
    // and records any change. needsRefresh is cleared first.
    public static void registerLifecycleTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTrackerCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                super.onActivityResumed(activity);
                setNeedsRefresh(false);
                if (activity.getClass() != PermissionOpenerActivity.class
                        && activity.getClass() != PermissionTutorialActivity.class) {
                    trackState(activity);
                }
            }
        });
    }
    // endregion

    // region Main tracking methods
    private static void initPreferences(Context context) {
        // Opened once and then reused. getPreferences returns null until some path through here
        // has run, so the enum trackers must not be the first caller.
        if (preferences == null) {
            preferences = SharedPreferencesWrapper.openDefault(context);
        }
    }

    // isPending marks a request in progress, and isActive means the permission is granted in that
    // state. isStateChanged marks an outcome: its eventName is sent and it is stored as
    // OVERLAY_GIVEN or OVERLAY_NOT_GIVEN. The ordinal is what gets saved, so declaration order is
    // part of the stored format. Each non-click pending constant must be followed directly by its
    // success and then its failure constant, and the click-pending constant by the pending one it
    // advances to. Reordering or inserting constants changes the meaning of saved values.
    public enum OverlayState {
        /**
         * Marks that the state is either uninitialized or that is neither a pending nor it was
         * explicitly created.
         */
        UNKNOWN(false, false, false),

        /**
         * Marks that the overlay permission is given.
         */
        OVERLAY_GIVEN(false, true, false),

        /**
         * Marks that the overlay permission is not given.
         */
        OVERLAY_NOT_GIVEN(false, false, false),

        /**
         * Marks that the user was in the First overlay popup, requesting overlay permission.
         */
        HOME_SCREEN_FIRST_POPUP_OVERLAY_PENDING(true, false, false),
        /**
         * Marks that the overlay permission requested from the First overlay popup was given.
         */
        HOME_SCREEN_FIRST_POPUP_OVERLAY_SUCCESS(false, true, true, "Overlay_first_popup_success"),
        /**
         * Marks that the overlay permission requested from the First overlay popup was not given.
         */
        HOME_SCREEN_FIRST_POPUP_OVERLAY_FAILURE(false, false, true, "Overlay_first_popup_fail"),

        /**
         * Marks that the user was in the Second overlay popup, requesting overlay permission.
         */
        HOME_SCREEN_SECOND_POPUP_OVERLAY_PENDING(true, false, false),
        /**
         * Marks that the overlay permission requested from the Second overlay popup was given.
         */
        HOME_SCREEN_SECOND_POPUP_OVERLAY_SUCCESS(false, true, true, "Overlay_second_popup_success"),
        /**
         * Marks that the overlay permission requested from the Second overlay popup was not given.
         */
        HOME_SCREEN_SECOND_POPUP_OVERLAY_FAILURE(false, false, true, "Overlay_second_popup_fail"),

        /**
         * Marks that the user was in the Animation screen, requesting overlay permission.
         */
        ANIMATION_SCREEN_OVERLAY_PENDING(true, false, false),
        /**
         * Marks that the overlay permission requested from the Animation screen was given.
         */
        ANIMATION_SCREEN_OVERLAY_SUCCESS(false, true, true, "TutorialScreen_OP_success"),
        /**
         * Marks that the overlay permission requested from the Animation screen was not given.
         */
        ANIMATION_SCREEN_OVERLAY_FAILURE(false, false, true, "TutorialScreen_OP_fail"),

        /**
         * Marks that the user requested overlay permission by a switch on the Home screen.
         */
        HOME_SCREEN_SWITCH_OVERLAY_PENDING(true, false, false),
        /**
         * Marks that the overlay permission requested by the Home screen switch was given.
         */
        HOME_SCREEN_SWITCH_OVERLAY_SUCCESS(false, true, true, "Home_Overlay_Perm_success"),
        /**
         * Marks that the overlay permission requested by the Home screen switch was not given.
         */
        HOME_SCREEN_SWITCH_OVERLAY_FAILURE(false, false, true, "Home_Overlay_Perm_fail"),

        /**
         * The four- and five-argument constructors take waitForClick third and isStateChanged
         * fourth. The three-argument and String forms take isStateChanged third. On a user action
         * this state advances to NOTIFICATION_OVERLAY_PENDING, ordinal + 1.
         */
        NOTIFICATION_OVERLAY_PENDING_CLICK(true, false, true, false),
        NOTIFICATION_OVERLAY_PENDING(true, false, false, false),
        /**
         * Reached from NOTIFICATION_OVERLAY_PENDING (16) as ordinal + 1 when granted; failure is +
         * 2.
         */
        NOTIFICATION_OVERLAY_SUCCESS(false, true, false, true, "Overlay_notification_success"),
        NOTIFICATION_OVERLAY_FAILURE(false, false, false, true, "Overlay_notification_fail"),

        /**
         * Marks that the state changed to active while no request was pending.
         */
        OVERLAY_GIVEN_OUTSIDE(false, true, true, "Overlay_Any_enabled"),
        /**
         * Marks that the state changed to inactive while no request was pending.
         */
        OVERLAY_CLOSED_OUTSIDE(false, false, true, "Overlay_Any_disabled");

        // region Constants
        @SuppressWarnings("WeakerAccess")
        private static final String eventKey = "mobi.evnetor.gamingvpn.OVERLAY_LAST_STATE";
        private final boolean isPending;
        private final boolean isActive, isStateChanged;
        private final boolean waitForClick;
        private final String eventName;
        // endregion

        // region Constructors
        OverlayState(boolean isPending, boolean isActive, boolean isStateChanged, String eventName) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = false;
            this.eventName = eventName;
        }

        OverlayState(boolean isPending, boolean isActive, boolean waitForClick, boolean isStateChanged, String eventName) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = waitForClick;
            this.eventName = eventName;
        }

        OverlayState(boolean isPending, boolean isActive, boolean waitForClick, boolean isStateChanged) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = waitForClick;
            this.eventName = "";
        }

        OverlayState(boolean isPending, boolean isActive, boolean isStateChanged) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = false;
            this.eventName = "";
        }
        // endregion

        // region Public methods
        static boolean isOverlayPending(OverlayState overlayState) {
            return overlayState.isPending;
        }

        static boolean waitsForOverlayClick(OverlayState overlayState) {
            return overlayState.waitForClick;
        }

        /**
         * Linear scan over values(). Any ordinal outside 0 to 20 yields UNKNOWN rather than
         * throwing.
         */
        public static OverlayState parseState(int ordinal) {
            for (OverlayState overlayState : values())
                if (overlayState.ordinal() == ordinal) return overlayState;

            return UNKNOWN;
        }

        /**
         * The last stored state is compared with the live permission. From a pending state the
         * outcome is recorded; from a settled state only a change is recorded. isUserAction
         * advances a click-pending state without sending an event, and deferredCheck resolves it.
         * With neither set, a click-pending state is left untouched. Below Android P this blocks
         * for 3 seconds, so it must not run on the main thread.
         */
        public static void trackEvent(Context context, boolean isUserAction, boolean deferredCheck) {
            // Retrieve the last record
            OverlayState previousState = parseState(getPreferences().getInt(eventKey, 0));
            boolean isActive = PermissionHelper.canDrawOverlays(context);

            if (previousState.isPending) {
                if (previousState.waitForClick) {
                    if (isUserAction)
                        // Move on to the pending state that follows the click
                        saveIntPreference(context, eventKey, previousState.getNextPendingState().getIntValue());
                    else if (deferredCheck) {
                        // Below Android P the permission is read again after 3 seconds and the
                        // first read is discarded. The sleep blocks the calling thread.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            trackPendingEvent(context, isActive, previousState);
                        else {
                            try {
                                Thread.sleep(3000);

                                // Try re-checking permission.
                                isActive = PermissionHelper.canDrawOverlays(context);
                                trackPendingEvent(context, isActive, previousState);
                            } catch (InterruptedException e) {
                                // On interrupt nothing is recorded. The pending state stays stored
                                // and is processed again on the next run.
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        trackPendingEvent(context, isActive, previousState);
                    } else {
                        try {
                            Thread.sleep(3000);

                            // Try re-checking permission.
                            isActive = PermissionHelper.canDrawOverlays(context);
                            trackPendingEvent(context, isActive, previousState);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Deactivation or activation from a non-pending state
                // If the permission is not equal to the current state, then we track and record
                // answer. Otherwise, no state should be changed.
                if (isActive != previousState.isActive) {
                    // The default UNKNOWN counts as not granted. So the first run with the
                    // permission already on sends "Overlay_Any_enabled" once and stores
                    // OVERLAY_GIVEN. Later runs see no difference and do nothing.
                    OverlayState currentState = isActive ?
                            OVERLAY_GIVEN_OUTSIDE :
                            OVERLAY_CLOSED_OUTSIDE;

                    OverlayState saveState = currentState.getSaveState();

                    trackNamedEvent(context, currentState.eventName);

                    // Recording
                    saveIntPreference(context, eventKey, saveState.ordinal());
                }
            }
        }

        /**
         * Sends the outcome event and stores the collapsed result, so the stored value leaves the
         * pending state. Example: HOME_SCREEN_SECOND_POPUP_OVERLAY_PENDING (6) with the permission
         * off becomes HOME_SCREEN_SECOND_POPUP_OVERLAY_FAILURE (8). That sends
         * "Overlay_second_popup_fail" and stores OVERLAY_NOT_GIVEN (2).
         */
        private static void trackPendingEvent(Context context, boolean isActive, OverlayState previousState) {
            OverlayState currentState = previousState.getNextState(isActive);
            OverlayState saveState = currentState.getSaveState();

            trackNamedEvent(context, currentState.eventName);

            // Recording
            saveIntPreference(context, eventKey, saveState.ordinal());
        }

        /**
         * The ordinal is the persisted value, so it is bound by the declaration-order rule on the
         * enum.
         */
        public int getIntValue() {
            return ordinal();
        }

        /**
         * Only the click-pending state has a successor pending state. Every other state gives
         * UNKNOWN.
         */
        public OverlayState getNextPendingState() {
            return waitForClick ? parseState(ordinal() + 1) : UNKNOWN;
        }

        /**
         * For a non-click pending state the outcome is found by position: granted is ordinal + 1,
         * denied is ordinal + 2. Example: HOME_SCREEN_FIRST_POPUP_OVERLAY_PENDING (3) gives 4
         * (SUCCESS) or 5 (FAILURE). A click-pending state resolved without its click is reported
         * as an outside change. A non-pending state maps to OVERLAY_GIVEN or OVERLAY_NOT_GIVEN,
         * neither of which is an outcome.
         */
        public OverlayState getNextState(boolean isCurrentlyActive) {
            if (isPending) {
                if (waitForClick)
                    return isCurrentlyActive ?
                            OverlayState.OVERLAY_GIVEN_OUTSIDE :
                            OverlayState.OVERLAY_CLOSED_OUTSIDE;
                else
                    return isCurrentlyActive ?
                            parseState(ordinal() + 1) :
                            parseState(ordinal() + 2);
            } else
                return isCurrentlyActive ?
                        OVERLAY_GIVEN :
                        OVERLAY_NOT_GIVEN;
        }

        /**
         * Any state with isStateChanged collapses to OVERLAY_GIVEN or OVERLAY_NOT_GIVEN by its
         * isActive; for example ANIMATION_SCREEN_OVERLAY_SUCCESS is stored as OVERLAY_GIVEN. Every
         * other state becomes UNKNOWN.
         */
        public OverlayState getSaveState() {
            return isStateChanged ?
                    (isActive ? OVERLAY_GIVEN : OVERLAY_NOT_GIVEN) :
                    UNKNOWN;
        }
        // endregion
    }

    ///////////

    public static void updateOverlayState(Context context, @NonNull PermissionStateTracker.OverlayState overlayState) {
        // A null context is ignored. Only pending states are written; anything else returns
        // without a write, so settled values come only from tracking.
        if (context == null) return;
        context = context.getApplicationContext();

        if (!PermissionStateTracker.OverlayState.isOverlayPending(overlayState)) return;

        // States that do not wait for a click mark that a refresh is needed.
        if (!PermissionStateTracker.OverlayState.waitsForOverlayClick(overlayState))
            PermissionStateTracker.markNeedsRefresh();

        // Registers the current permission state.
        PermissionStateTracker.putIntPreference(context, PermissionStateTracker.OverlayState.eventKey, overlayState.getIntValue());
    }

    // This follows the OverlayState scheme for the usage stats permission, with ordinals 0 to 12
    // persisted. Each non-click pending constant is followed by its success and failure, and the
    // click-pending notification state by its pending state.
    public enum UsageStatsState {
        /**
         * Marks that the state is either uninitialized or that is neither a pending nor it was
         * explicitly created.
         */
        UNKNOWN(false, false, false),

        /**
         * Marks that the UsageStats permission is given.
         */
        USAGE_STATS_GIVEN(false, true, false),

        /**
         * Marks that the UsageStats permission is not given.
         */
        USAGE_STATS_NOT_GIVEN(false, false, false),

        /**
         * Marks that the user was in the Animation screen, requesting UsageStats permission.
         */
        ANIMATION_SCREEN_USAGE_STATS_PENDING(true, false, false),
        /**
         * Marks that the UsageStats permission requested from the Animation screen was given.
         */
        ANIMATION_SCREEN_USAGE_STATS_SUCCESS(false, true, true, "TutorialScreen_UsageStats_success"),
        /**
         * Marks that the UsageStats permission requested from the Animation screen was not given.
         */
        ANIMATION_SCREEN_USAGE_STATS_FAILURE(false, false, true, "TutorialScreen_UsageStats_fail"),

        /**
         * Marks that the user was in the Home screen (MainActivity), requesting UsageStats permission.
         */
        HOME_SCREEN_USAGE_STATS_PENDING(true, false, false),
        /**
         * Marks that the UsageStats permission requested from the Home screen was given.
         */
        HOME_SCREEN_USAGE_STATS_SUCCESS(false, true, true, "Home_UsageStats_Perm_success"),
        /**
         * Marks that the UsageStats permission requested from the Home screen was not given.
         */
        HOME_SCREEN_USAGE_STATS_FAILURE(false, false, true, "Home_UsageStats_Perm_fail"),

        /**
         * waitForClick comes third here, as in the overlay notification states.
         * NOTIFICATION_USAGE_STATS_PENDING (10) resolves to 11 when granted and 12 when denied.
         */
        NOTIFICATION_USAGE_STATS_PENDING_CLICK(true, false, true, false),
        NOTIFICATION_USAGE_STATS_PENDING(true, false, false, false),
        NOTIFICATION_USAGE_STATS_SUCCESS(false, true, false, true, "UsageStats_notification_success"),
        NOTIFICATION_USAGE_STATS_FAILURE(false, false, false, true, "UsageStats_notification_fail"),

        /**
         * Marks that the state changed to active while no request was pending.
         */
        USAGE_STATS_GIVEN_OUTSIDE(false, true, true, "UsageStats_Any_enabled"),
        /**
         * Marks that the state changed to inactive while no request was pending.
         */
        USAGE_STATS_CLOSED_OUTSIDE(false, false, true, "UsageStats_Any_disabled");

        // region Constants
        @SuppressWarnings("WeakerAccess")
        private static final String eventKey = "mobi.evnetor.gamingvpn.USAGE_STATS_LAST_STATE";
        private final boolean isPending;
        private final boolean isActive;
        private final boolean isStateChanged;
        private final boolean waitForClick;

        private final String eventName;
        // endregion

        // region Constructors
        UsageStatsState(boolean isPending, boolean isActive, boolean isStateChanged, String eventName) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = false;
            this.eventName = eventName;
        }

        UsageStatsState(boolean isPending, boolean isActive, boolean waitForClick, boolean isStateChanged) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = waitForClick;
            this.eventName = "";
        }

        UsageStatsState(boolean isPending, boolean isActive, boolean waitForClick, boolean isStateChanged, String eventName) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = waitForClick;
            this.eventName = eventName;
        }

        UsageStatsState(boolean isPending, boolean isActive, boolean isStateChanged) {
            this.isPending = isPending;
            this.isActive = isActive;
            this.isStateChanged = isStateChanged;

            this.waitForClick = false;
            this.eventName = "";
        }
        // endregion

        // region Public methods
        static boolean isPendingState(UsageStatsState usageStatsState) {
            return usageStatsState.isPending;
        }

        static boolean waitsForClick(UsageStatsState usageStatsState) {
            return usageStatsState.waitForClick;
        }

        public static UsageStatsState parseState(int ordinal) {
            for (UsageStatsState usageStatsState : values())
                if (usageStatsState.ordinal() == ordinal) return usageStatsState;

            return UNKNOWN;
        }

        /**
         * The permission is read once and the result recorded immediately on every Android
         * version, with no delayed re-check. A click-pending state with neither isUserAction nor
         * deferredCheck stays stored as is.
         */
        public static void trackEvent(Context context, boolean isUserAction, boolean deferredCheck) {
            // Retrieve the last record
            UsageStatsState previousState = parseState(PermissionStateTracker.getPreferences().getInt(eventKey, 0));
            boolean isActive = PermissionHelper.hasUsageStatsPermission(context);

            if (previousState.isPending) {
                if (previousState.waitForClick) {
                    if (isUserAction)
                        // Move on to the pending state that follows the click
                        PermissionStateTracker.saveIntPreference(context, eventKey, previousState.getNextPendingState().getIntValue());
                    else if (deferredCheck)
                        trackPendingEvent(context, isActive, previousState);
                } else
                    trackPendingEvent(context, isActive, previousState);
            } else {
                // Deactivation or activation from a non-pending state
                // If the permission is not equal to the current state, then we track and record
                // answer. Otherwise, no state should be changed.
                if (isActive != previousState.isActive) {
                    // As with overlays, a first run with the permission already granted sends
                    // "UsageStats_Any_enabled" and stores USAGE_STATS_GIVEN.
                    UsageStatsState currentState = isActive ?
                            UsageStatsState.USAGE_STATS_GIVEN_OUTSIDE :
                            UsageStatsState.USAGE_STATS_CLOSED_OUTSIDE;

                    UsageStatsState saveState = currentState.getSaveState();

                    PermissionStateTracker.trackNamedEvent(context, currentState.eventName);

                    // Recording
                    PermissionStateTracker.saveIntPreference(context, eventKey, saveState.ordinal());
                }
            }
        }

        private static void trackPendingEvent(Context context, boolean isActive, UsageStatsState previousState) {
            UsageStatsState currentState = previousState.getNextState(isActive);
            UsageStatsState saveState = currentState.getSaveState();

            PermissionStateTracker.trackNamedEvent(context, currentState.eventName);

            // Recording
            PermissionStateTracker.saveIntPreference(context, eventKey, saveState.ordinal());
        }

        public int getIntValue() {
            return ordinal();
        }

        public UsageStatsState getNextPendingState() {
            return waitForClick ? parseState(ordinal() + 1) : UNKNOWN;
        }

        /**
         * Example: HOME_SCREEN_USAGE_STATS_PENDING (6) resolves to 7 when granted and 8 when
         * denied.
         */
        public UsageStatsState getNextState(boolean isCurrentlyActive) {
            if (isPending) {
                if (waitForClick)
                    return isCurrentlyActive ?
                            UsageStatsState.USAGE_STATS_GIVEN_OUTSIDE :
                            UsageStatsState.USAGE_STATS_CLOSED_OUTSIDE;
                else
                    return isCurrentlyActive ?
                            parseState(ordinal() + 1) :
                            parseState(ordinal() + 2);
            } else
                return isCurrentlyActive ?
                        UsageStatsState.USAGE_STATS_GIVEN :
                        UsageStatsState.USAGE_STATS_NOT_GIVEN;
        }

        public UsageStatsState getSaveState() {
            return isStateChanged ?
                    (isActive ? USAGE_STATS_GIVEN : USAGE_STATS_NOT_GIVEN) :
                    UNKNOWN;
        }
        // endregion
    }

    public static void updateUsageStatsState(Context context, @NonNull PermissionStateTracker.UsageStatsState usageStatsState) {
        // Same rules as updateOverlayState: a null context or a non-pending state returns without
        // writing.
        if (context == null) return;
        context = context.getApplicationContext();

        if (!PermissionStateTracker.UsageStatsState.isPendingState(usageStatsState)) return;

        // States that do not wait for a click mark that a refresh is needed.
        if (!PermissionStateTracker.UsageStatsState.waitsForClick(usageStatsState))
            PermissionStateTracker.markNeedsRefresh();

        // Registers the current permission state.
        PermissionStateTracker.putIntPreference(context, PermissionStateTracker.UsageStatsState.eventKey, usageStatsState.getIntValue());
    }

    public static void markNeedsRefresh() {
        needsRefresh = true;
    }

    public static void trackState(Context context) {
        trackStateWithCallback(context, null);
    }

    public static void trackStateWithCallback(Context context, TrackCallback callback) {
        trackStateInternal(context, false, false, callback);
    }

    // isPendingCheck is passed on as isUserAction and deferredCheck is always false. So a
    // click-pending state can only be advanced here, never resolved.
    public static void trackStateOnce(Context context, boolean isPendingCheck) {
        trackStateInternal(context, isPendingCheck, false, null);
    }

    // Switches to the application context, opens preferences, then allows only one tracking pass
    // at a time. A call made while a pass is running is dropped, not queued, and its callback is
    // never invoked.
    public static void trackStateInternal(Context context, boolean isUserAction, boolean deferredCheck, @Nullable TrackCallback callback) {
        if (context == null) return;
        context = context.getApplicationContext();

        // Activates permission's records.
        initPreferences(context);

        if (isTrackingRunning.compareAndSet(false, true)) {

            // Cached context
            final Context finalContext = context;

            Runnable saveStateRunnable = new SaveStateRunnable(finalContext, isUserAction, deferredCheck, callback);

            // Tracking may sleep, so keep it off the main thread
            if (Looper.myLooper() == Looper.getMainLooper())
                new Thread(saveStateRunnable::run).start();
            else saveStateRunnable.run();

        }
    }

    // Usage stats are tracked before overlays. The flag is released only after both finish,
    // including any 3-second overlay wait. It is released before the callback, so the callback may
    // start another pass.
    private static void runTracking(final Context context, final boolean isUserAction, final boolean deferredCheck, @Nullable TrackCallback callback) {
        // Check usage stats and overlay states
        UsageStatsState.trackEvent(context, isUserAction, deferredCheck);
        OverlayState.trackEvent(context, isUserAction, deferredCheck);

        // Release the tracking flag
        isTrackingRunning.set(false);

        if (callback != null)
            callback.onTracked();
    }

    private static void sendEvent(Context context, String eventName) {
        Analytics.newEventBuilder(context, eventName).log();
    }

    // Opens preferences if needed, so this can be the first call. apply() updates the in-memory
    // values at once and writes to disk in the background, so the next getInt sees the new state.
    private static void putIntPreference(Context context, String key, int value) {
        initPreferences(context);

        preferences.edit().putInt(key, value).apply();
    }

    // Invoked after a tracking pass completes, on that pass's thread.
    public interface TrackCallback {
        void onTracked();
    }
    // endregion
}

/*
 * Enumerates subscription and purchase states. Each constant carries string ids for its label, a
 * plain or timed state line, help and explanation texts, plus flags for timer, active
 * subscription, active premium purchase and help. Declaration order acts as a priority: parse maps
 * an ordinal back to a constant, and tryAssignLower keeps whichever of two states has the lower
 * ordinal. getTimeInFuture turns a SubscriptionPurchase into a target time, which feeds the
 * countdown text, the post-message delay and the expiry check. Each constant is one shared
 * instance, so its mutable fields are seen by every caller.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.android.billingclient.api.Purchase;
import com.syvano.webservice.responses.SubscriptionPurchase;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.ui.ManageSubscriptionNotice;
import mobi.evnetor.gamingvpn.R;

public enum SubscriptionState2 implements SubscriptionStatus {

    /**
     * Constructor arguments in order: main label, state line (0 when none), help title, help
     * message, explanation (0 when none), then requiresTimer, activeSubscription,
     * activePremiumPurchases and showHelp.
     */
    IN_APP_PURCHASE(R.string.com_valsalor_analyticsmodule_state_in_app_purchase,
            0,
            R.string.com_valsalor_analyticsmodule_state_help_in_app_title,
            R.string.com_valsalor_analyticsmodule_state_help_in_app_message,
            0,
            false, false, true, true),
    FREE_TRIAL(R.string.com_valsalor_analyticsmodule_state_free_trial,
            R.string.com_valsalor_analyticsmodule_state_second_timer,
            R.string.com_valsalor_analyticsmodule_state_help_free_trial_title,
            R.string.com_valsalor_analyticsmodule_state_help_free_trial_message,
            0,
            true, true, true, true),
    FREE_TRIAL_PAUSE_INITIATED(R.string.com_valsalor_analyticsmodule_state_free_trial_pause,
            R.string.com_valsalor_analyticsmodule_state_second_pauses_in,
            R.string.com_valsalor_analyticsmodule_state_help_free_trial_pause_title,
            R.string.com_valsalor_analyticsmodule_state_help_free_trial_pause_message,
            0,
            true, true, true, true),
    SUBSCRIBED(R.string.com_valsalor_analyticsmodule_state_subscribed,
            0,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_title,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_message,
            0,
            false, true, true, true),
    SUBSCRIBED_PAUSE_INITIATED(R.string.com_valsalor_analyticsmodule_state_subscribed_pause,
            R.string.com_valsalor_analyticsmodule_state_second_pauses_in,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_pause_title,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_pause_message,
            0,
            true, true, true, true),
    CANCELED(R.string.com_valsalor_analyticsmodule_state_canceled_timer,
            R.string.com_valsalor_analyticsmodule_state_second_cancels_in,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_canceled_title,
            R.string.com_valsalor_analyticsmodule_state_help_subscribed_canceled_message,
            0,
            true, true, true, true),
    /**
     * PAUSED and ACCOUNT_HOLD are the only constants with an explanation id. They are also the
     * only ones whose flags pair an active subscription with no active premium purchase, which is
     * what getExplanationMessage requires.
     */
    PAUSED(R.string.com_valsalor_analyticsmodule_state_paused,
            R.string.com_valsalor_analyticsmodule_state_second_resumes_in,
            R.string.com_valsalor_analyticsmodule_state_help_paused_title,
            R.string.com_valsalor_analyticsmodule_state_help_paused_message,
            R.string.com_valsalor_analyticsmodule_state_explanation_paused, true, true, false, true),
    EXPIRED(R.string.com_valsalor_analyticsmodule_state_expired,
            R.string.com_valsalor_analyticsmodule_state_second_expired,
            R.string.com_valsalor_analyticsmodule_state_help_expired_title,
            R.string.com_valsalor_analyticsmodule_state_help_expired_message,
        0,
            false, false, false, true),
    GRACE_PERIOD(R.string.com_valsalor_analyticsmodule_state_grace_period,
            0,
            R.string.com_valsalor_analyticsmodule_state_help_grace_period_title,
            R.string.com_valsalor_analyticsmodule_state_help_grace_period_message,
            0,
            false, true, true, true),
    REVOKED(R.string.com_valsalor_analyticsmodule_state_revoked,
            R.string.com_valsalor_analyticsmodule_state_second_revoked,
            R.string.com_valsalor_analyticsmodule_state_help_revoked_title,
            R.string.com_valsalor_analyticsmodule_state_help_revoked_message,
            0,
            false, false, false, true),
    ACCOUNT_HOLD(R.string.com_valsalor_analyticsmodule_state_account_hold,
            R.string.com_valsalor_analyticsmodule_state_second_cancels_in,
            R.string.com_valsalor_analyticsmodule_state_help_account_hold_title,
            R.string.com_valsalor_analyticsmodule_state_help_account_hold_message,
            R.string.com_valsalor_analyticsmodule_state_explanation_account_hold, true, true, false, true),
    CANCELED_SYSTEM(R.string.com_valsalor_analyticsmodule_state_canceled,
            R.string.com_valsalor_analyticsmodule_state_second_canceled_system,
            R.string.com_valsalor_analyticsmodule_state_help_canceled_system_title,
            R.string.com_valsalor_analyticsmodule_state_help_canceled_system_message,
            0,
            false, false, false, true),
    /**
     * Only a main label is set, so hasStateText is false unless overridden, and both help getters
     * log a warning and return null.
     */
    NO_SUBSCRIPTIONS(R.string.com_valsalor_analyticsmodule_state_inactive, 0, 0, 0, 0,
            false, false, false, false),
    /**
     * For all three UNKNOWN constants the stored activePremiumPurchases flag is ignored and
     * PurchasesManager is asked instead. isActiveSubscription does this only for UNKNOWN, so
     * UNKNOWN_PREMIUM and UNKNOWN_FREE report no active subscription.
     */
    UNKNOWN(R.string.com_valsalor_analyticsmodule_state_unknown,
            R.string.com_valsalor_analyticsmodule_state_second_premium_version, 0, 0, 0,
            false, false, false, false),
    UNKNOWN_PREMIUM(R.string.com_valsalor_analyticsmodule_state_unknown,
            R.string.com_valsalor_analyticsmodule_state_second_premium_version, 0, 0, 0,
            false, false, true, false),
    UNKNOWN_FREE(R.string.com_valsalor_analyticsmodule_state_unknown,
            R.string.com_valsalor_analyticsmodule_state_second_free_version, 0, 0, 0,
            false, false, false, false);

    /**
     * 15 minutes, 900,000 ms; getPostMessageDelay returns null for repeating messages whose delay
     * exceeds it.
     */
    private static final long POST_MESSAGE_MAX_DELAY = TimeUnit.MINUTES.toMillis(15);

    private final boolean activePremiumPurchases;
    private final boolean activeSubscription;
    private final int explanationResId;
    private final int helpMessageId;
    private final int helpTitleId;
    private final int mainResId;
    private final boolean showHelp;
    private final int stateResId;
    /**
     * Null means no override, and hasStateText then falls back to stateResId != 0.
     */
    private Boolean hasStateTextVal;
    /**
     * Not final: setRequiresTimer can change it at run time, and since the constant is shared,
     * every caller sees the change.
     */
    private boolean requiresTimer;

    /**
     * Also shared by all users of the constant; written by setRelatedPurchase and tryAssignLower.
     */
    @Nullable
    private Purchase relatedPurchase = null;

    SubscriptionState2(@StringRes int mainResId, @StringRes int stateResId,
                       @StringRes int helpTitleId,
                       @StringRes int helpMessageId,
                       @StringRes int explanationResId,
                       boolean requiresTimer, boolean activeSubscription,
                       boolean activePremiumPurchases,
                       boolean showHelp) {
        this.mainResId = mainResId;
        this.stateResId = stateResId;
        this.helpTitleId = helpTitleId;
        this.helpMessageId = helpMessageId;
        this.explanationResId = explanationResId;
        this.requiresTimer = requiresTimer;
        this.activeSubscription = activeSubscription;
        this.activePremiumPurchases = activePremiumPurchases;
        this.showHelp = showHelp;
    }

    private int getMinutesForTesting(boolean isTesting, int days) {
        if (isTesting) {
            return 3;
        } else if (days >= 365) {
            return 30;
        } else if (days >= 180) {
            return 15;
        } else if (days >= 90) {
            return 10;
        } else {
            return 5;
        }
    }

    /**
     * Target time in ms for this state's countdown, or -1 when timingInfo is null. It is the
     * auto-resume time for PAUSED and the expiry for every other state, with ACCOUNT_HOLD adjusted
     * below.
     */
    private long getTimeInFuture(SubscriptionPurchase timingInfo) {
        long timeInFuture = -1;
        if (timingInfo != null) {
            if (this == PAUSED) {
                timeInFuture = timingInfo.getAutoResumeTime();
            } else if (this == ACCOUNT_HOLD) {
                timeInFuture = timingInfo.getExpiryMillis();
                // With payment state 1, an expiry already behind the server's now and a resume
                // time still ahead, the resume time is used instead.
                if (Integer.valueOf(1).equals(timingInfo.getPaymentState())
                        && timingInfo.getNowMillis() > timingInfo.getExpiryMillis()
                        && (timingInfo.getAutoResumeTime() > timingInfo.getNowMillis())) {
                    timeInFuture = timingInfo.getAutoResumeTime();
                }
                // With payment state 0 and a target already passed, the target is pushed forward
                // by 10 minutes for test purchases or by 30 days (2,592,000,000 ms) otherwise. For
                // example, an expiry 1,000 ms before now becomes 2,591,999,000 ms after it.
                if (Integer.valueOf(0).equals(timingInfo.getPaymentState())
                        && timeInFuture < timingInfo.getNowMillis()) {
                    timeInFuture += timingInfo.isTestPurchase() ? TimeUnit.MINUTES.toMillis(10)
                            : TimeUnit.DAYS.toMillis(30);
                }
            } else {
                timeInFuture = timingInfo.getExpiryMillis();
            }
        }
        return timeInFuture;
    }

    /**
     * Linear scan matching ordinals 0 to 15 in declaration order, so parse(3) gives SUBSCRIBED;
     * any other value, including negatives, falls back to UNKNOWN.
     */
    public static SubscriptionState2 parse(int id) {
        for (SubscriptionState2 state : values()) {
            if (state.ordinal() == id) {
                return state;
            }
        }

        return UNKNOWN;
    }

    public static SubscriptionState2 parseUnknown() {
        if (PurchasesManager.isPremiumFree()) {
            return UNKNOWN_PREMIUM;
        } else {
            return UNKNOWN_FREE;
        }
    }

    public String getDisplayText(Context context) {
        if (context == null) return "";
        return context.getString(mainResId);
    }

    /**
     * Lower-cased constant name, so GRACE_PERIOD gives grace_period; Locale.US keeps the mapping
     * the same whatever the device locale.
     */
    public String getEventName() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * Returns an empty string for a null context, and null with a warning for states that fail
     * shouldShowExplanationMessage, so callers must handle both.
     */
    public CharSequence getExplanationMessage(Context context) {
        if (context == null) return "";
        if (shouldShowExplanationMessage()) {
            // The DRAWER fallback is written into the static PurchasesManager.entryPoint, so it
            // stays in place for later callers rather than applying to this call only.
            if (PurchasesManager.entryPoint == null) {
                PurchasesManager.entryPoint = ManageSubscriptionNotice.DRAWER;
            }
            // The explanation resource takes one format argument, the location text supplied by
            // the entry point.
            return context.getString(explanationResId,
                    PurchasesManager.entryPoint.getExplanationLocationMessage(context));
        }

        Log.w("SubscriptionState2", "The state " + name() + " does not have an explanation message.");
        return null;
    }

    public CharSequence getHelpMessage(Context context) {
        if (context == null) return "";
        if (helpMessageId != 0) {
            // GRACE_PERIOD and ACCOUNT_HOLD fill the help message with the entry point's fix text.
            // The cancel and pause states fill it with its continue text. The rest use getText,
            // which keeps any styling spans in the resource.
            switch (this) {
                case GRACE_PERIOD:
                case ACCOUNT_HOLD:
                    if (PurchasesManager.entryPoint == null) {
                        PurchasesManager.entryPoint = ManageSubscriptionNotice.DRAWER;
                    }
                    return context.getString(helpMessageId,
                            PurchasesManager.entryPoint.getManageSubFixMessage(context));
                case CANCELED:
                case PAUSED:
                case FREE_TRIAL_PAUSE_INITIATED:
                case SUBSCRIBED_PAUSE_INITIATED:
                    if (PurchasesManager.entryPoint == null) {
                        PurchasesManager.entryPoint = ManageSubscriptionNotice.DRAWER;
                    }
                    return context.getString(helpMessageId,
                            PurchasesManager.entryPoint.getManageSubContinueMessage(context));
                default:
                    return context.getText(helpMessageId);
            }
        } else {
            Log.w("SubscriptionState2", "The state " + name() + " does not have a help message.");
            return null;
        }
    }

    public CharSequence getHelpTitle(Context context) {
        if (context == null) return "";
        if (helpTitleId != 0) {
            return context.getText(helpTitleId);
        } else {
            Log.w("SubscriptionState2", "The state " + name() + " does not have a help title.");
            return null;
        }
    }

    /**
     * parse(ordinal()) returns this same constant, so no new value is made. The call only
     * re-applies relatedPurchase, which clears it for NO_SUBSCRIPTIONS.
     */
    public SubscriptionStatus getNew() {
        return parse(ordinal()).setRelatedPurchase(relatedPurchase);
    }

    @Nullable
    public Long getPostMessageDelay(SubscriptionPurchase timingInfo, boolean markRepeating) {
        if (timingInfo == null) return null;
        long delay = getTimeInFuture(timingInfo) - timingInfo.getNowMillis();
        if (delay > POST_MESSAGE_MAX_DELAY && markRepeating) {
            return null;
        } else if (this == GRACE_PERIOD) {
            // GRACE_PERIOD waits at least 20 s, so a past or near target still gives 20,000 ms.
            return Math.max(TimeUnit.SECONDS.toMillis(20), delay);
        } else if (this == SUBSCRIBED && timingInfo.isTestPurchase()) {
            // Test SUBSCRIBED purchases fire 80 s early with a 20 s floor: a 60,000 ms delay
            // becomes max(20,000, -20,000) = 20,000 ms. Other states may return a negative delay.
            return Math.max(TimeUnit.SECONDS.toMillis(20), delay - TimeUnit.SECONDS.toMillis(80));
        }
        return delay;
    }

    @Nullable
    @Override
    public Purchase getRelatedPurchase() {
        return relatedPurchase;
    }

    /**
     * Returns an empty string when there is no state text. Timed states fill the resource's single
     * argument with a countdown, or with an empty string when the purchase or timing data is
     * missing. Untimed states use the plain resource.
     */
    public String getStateText(Context context, Purchase relatedPurchase,
                               SubscriptionPurchase timingInfo) {
        if (!hasStateText()) return "";
        if (requiresTimer) {
            if (timingInfo == null || relatedPurchase == null) {
                return context.getString(stateResId, "");
            }
            final int resourceId = stateResId;
            final boolean serverSideTiming =
                    timingInfo.isUseRelativeTime();
            final long timeInFuture = getTimeInFuture(timingInfo);
            final long currentTime;
            // With relative server timing and the flag on, time left is measured against
            // elapsedRealtime (ms since boot) instead of wall-clock time. The target from
            // getTimeInFuture is compared in whichever base is chosen.
            if (serverSideTiming && ElapsedRealTimeFlag.enabled.get()) {
                currentTime = SystemClock.elapsedRealtime();
            } else {
                currentTime = System.currentTimeMillis();
            }

            long timeLeft = timeInFuture - currentTime;
            String timeText = "00:00";
            // A negative time left keeps 00:00.
            if (timeLeft >= 0) {
                // Units use 30-day months and 360-day years, and smaller units are dropped once a
                // larger one shows. For example, 400 days gives years 1, months 13 % 12 = 1 and
                // days 10, but only years and months are printed.
                long seconds = timeLeft / 1000L % 60;
                long minutes = timeLeft / (60 * 1000L) % 60;
                long hours = timeLeft / (60 * 60 * 1000L) % 24;
                long days = timeLeft / (24 * 60 * 60 * 1000L) % 30;
                long months = timeLeft / (30 * 24 * 60 * 60 * 1000L) % 12;
                long years = timeLeft / (12 * 30 * 24 * 60 * 60 * 1000L);
                if (years > 0) {
                    if (months == 0) {
                        timeText = context.getString(R.string.com_valsalor_analyticsmodule_time_years, years);
                    } else {
                        timeText = context.getString(R.string.com_valsalor_analyticsmodule_time_years_months, years, months);
                    }
                } else if (months > 0) {
                    if (days == 0) {
                        timeText = context.getString(R.string.com_valsalor_analyticsmodule_time_months, months);
                    } else {
                        timeText = context.getString(R.string.com_valsalor_analyticsmodule_time_months_days, months, days);
                    }
                } else if (days > 0){
                    timeText = context.getString(R.string.com_valsalor_analyticsmodule_time_days, days);
                } else if (hours > 0) {
                    // Under one day the text is a clock: 90 minutes gives 01:30:00, and 45 s gives
                    // 00:45.
                    timeText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            hours, minutes, seconds);
                } else {
                    timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                }
            }
            return context.getString(resourceId, timeText);
        }
        return context.getString(stateResId);
    }

    public boolean hasStateText() {
        return hasStateTextVal != null ? hasStateTextVal :
                stateResId != 0;
    }

    @Override
    public boolean isActivePremiumPurchases() {
        return this != UNKNOWN && this != UNKNOWN_FREE && this != UNKNOWN_PREMIUM ?
                activePremiumPurchases :
                PurchasesManager.hasSubscription()
                || PurchasesManager.hasInAppPurchase();
    }

    @Override
    public boolean isActiveSubscription() {
        return this == UNKNOWN ?
                PurchasesManager.hasSubscription()
                        || PurchasesManager.hasInAppPurchase() : activeSubscription;
    }

    public boolean isFreePremium() {
        return false;
    }

    /**
     * True when the purchase or timing data is missing, false for untimed states, and otherwise
     * whether the target is before the server's now. For example, PAUSED with an auto-resume time
     * already passed counts as expired.
     */
    public boolean isPurchaseExpired(Purchase purchase, SubscriptionPurchase timingInfo) {
        if (timingInfo == null || purchase == null) {
            return true;
        }
        if (!requiresTimer) return false;
        long timeInFuture = getTimeInFuture(timingInfo);
        return timeInFuture < timingInfo.getNowMillis();
    }

    public boolean isShowHelp() {
        return showHelp;
    }

    @Override
    public boolean requiresTimer() {
        return requiresTimer;
    }

    public void setHasStateText(boolean hasStateText) {
        this.hasStateTextVal = hasStateText;
    }

    @Override
    public SubscriptionStatus setRelatedPurchase(@Nullable Purchase relatedPurchase) {
        // NO_SUBSCRIPTIONS never keeps a purchase here. The method returns the same constant for
        // chaining, and the write is seen by every user of that constant.
        if (this == NO_SUBSCRIPTIONS) {
            this.relatedPurchase = null;
        } else {
            this.relatedPurchase = relatedPurchase;
        }

        return this;
    }

    public void setRequiresTimer(boolean requiresTimer) {
        this.requiresTimer = requiresTimer;
    }

    public boolean shouldShowExplanationMessage() {
        return isActiveSubscription() && !isActivePremiumPurchases();
    }

    /**
     * Keeps whichever state has the lower ordinal and gives it the purchase. A status that is not
     * an enum counts as Integer.MAX_VALUE, so this one wins over it. For example, EXPIRED (7)
     * against SUBSCRIBED (3) returns SUBSCRIBED, and equal ordinals keep this.
     */
    public SubscriptionStatus tryAssignLower(SubscriptionStatus subscriptionStatus,
                                             @Nullable Purchase relatedPurchase) {
        int otherOrdinal = subscriptionStatus instanceof Enum ?
                ((Enum) subscriptionStatus).ordinal() : Integer.MAX_VALUE;

        if (otherOrdinal < ordinal()) {
            return subscriptionStatus.setRelatedPurchase(relatedPurchase);
        } else {
            // Unlike setRelatedPurchase, this branch stores the purchase even when this is
            // NO_SUBSCRIPTIONS.
            this.relatedPurchase = relatedPurchase;
        }
        return this;
    }

    public boolean isPurchaseExpired() {
        if (relatedPurchase == null) return false;
        synchronized (PurchasesManager.lock) {
            return true;
        }
    }
}

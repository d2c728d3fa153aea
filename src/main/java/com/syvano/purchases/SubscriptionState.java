/*
 * Maps each subscription or purchase status to its string resources and flags, and turns a
 * server-side SubscriptionPurchase into the text, countdown target, message delay and expiry
 * answer for that status. Each constant picks the instant it counts toward in getTimeInFuture, and
 * getStateText, getPostMessageDelay and both isPurchaseExpired overloads share that choice.
 * Constants are singletons, so a related purchase, requiresTimer value or state-text override set
 * on one constant is seen by every caller holding it. Declaration order fixes the ordinals, which
 * parse reads back and tryAssignLower uses as priority, with the lower ordinal winning.
 */
package com.syvano.purchases;

import app.recycler.util.TimeFormatter;

import app.ui.ResourceIds;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.syvano.webservice.responses.SubscriptionPurchase;

import billing.PurchaseState;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public enum SubscriptionState implements PurchaseState {
    /**
     * Arguments are main text, state text, help title, help message, explanation, requiresTimer,
     * activeSubscription, activePremiumPurchases and showHelp; a zero resource id means the state
     * has no such text. Reordering constants changes their ordinals, and with them what parse
     * returns and which state tryAssignLower keeps.
     */
    IN_APP_PURCHASE(ResourceIds.state_in_app_purchase, 0, ResourceIds.help_title_in_app_purchase, ResourceIds.help_message_in_app_purchase,
            0, false, false, true,true),
    FREE_TRIAL(ResourceIds.state_free_trial, ResourceIds.state_text_free_trial, ResourceIds.help_title_free_trial, ResourceIds.help_message_free_trial,
            0, true, true, true,true),
    FREE_TRIAL_PAUSE_INITIATED(ResourceIds.state_free_trial_pause_initiated, ResourceIds.state_text_pause_initiated, ResourceIds.help_title_free_trial_pause_initiated, ResourceIds.help_message_free_trial_pause_initiated,
            0, true, true, true,true),
    SUBSCRIBED(ResourceIds.state_subscribed, 0, ResourceIds.help_title_subscribed, ResourceIds.help_message_subscribed,
            0, false, true, true,true),
    SUBSCRIBED_PAUSE_INITIATED(ResourceIds.state_subscribed_pause_initiated, ResourceIds.state_text_pause_initiated, ResourceIds.help_title_subscribed_pause_initiated, ResourceIds.help_message_subscribed_pause_initiated,
            0, true, true, true,true),
    CANCELED(ResourceIds.state_canceled, ResourceIds.state_text_canceled_account_hold, ResourceIds.help_title_canceled, ResourceIds.help_message_canceled,
            0, true, true, true,true),
    PAUSED(ResourceIds.state_paused, ResourceIds.state_text_paused, ResourceIds.help_title_paused, ResourceIds.help_message_paused,
            ResourceIds.explanation_paused, true, true, false,true),
    EXPIRED(ResourceIds.state_expired, ResourceIds.state_text_expired, ResourceIds.help_title_expired, ResourceIds.help_message_expired,
            0, false, false, false,true),
    GRACE_PERIOD(ResourceIds.state_grace_period, 0, ResourceIds.help_title_grace_period, ResourceIds.help_message_grace_period,
            0, false, true, true,true),
    REVOKED(ResourceIds.state_revoked, ResourceIds.state_text_revoked, ResourceIds.help_title_revoked, ResourceIds.help_message_revoked,
            0, false, false, false, true),
    ACCOUNT_HOLD(ResourceIds.state_account_hold, ResourceIds.state_text_canceled_account_hold, ResourceIds.help_title_account_hold, ResourceIds.help_message_account_hold,
            ResourceIds.explanation_account_hold, true, true, false,true),
    CANCELED_SYSTEM(ResourceIds.state_canceled_system, ResourceIds.state_text_canceled_system, ResourceIds.help_title_canceled_system, ResourceIds.help_message_canceled_system,
            0, false, false, false, true),
    /**
     * NO_SUBSCRIPTIONS and the three unknown constants have no help resources, so getHelpTitle and
     * getHelpMessage throw for them when given a context.
     */
    NO_SUBSCRIPTIONS(ResourceIds.state_no_subscriptions, 0, 0, 0,
            0, false, false,false,false),
    UNKNOWN(ResourceIds.state_unknown, ResourceIds.state_text_unknown, 0, 0,
            0, false, false, false,false),
    UNKNOWN_PREMIUM(ResourceIds.state_unknown, ResourceIds.state_text_unknown, 0, 0,
            0, false, false, true,false),
    UNKNOWN_FREE(ResourceIds.state_unknown, ResourceIds.state_text_unknown_free, 0, 0,
            0, false, false, false,false);

    /**
     * Upper bound of 15 minutes (900,000 ms); above it, getPostMessageDelay returns null when
     * asked to check.
     */
    private static final long POST_MESSAGE_MAX_DELAY = TimeUnit.MINUTES.toMillis(15);

    private final int mainResId;
    private final int stateResId;
    private final int helpTitleId;
    private final int helpMessageId;
    private final int explanationResId;
    private final boolean activeSubscription;
    private final boolean activePremiumPurchases;
    private final boolean showHelp;
    /**
     * Null until setHasStateText is called; once set, it overrides the stateResId check in
     * hasStateText.
     */
    private Boolean hasStateTextVal;
    /**
     * Not final: setRequiresTimer changes whether getStateText formats a countdown and whether
     * isPurchaseExpired compares times.
     */
    private boolean requiresTimer;
    // Keeps a reference to the related purchase of this state.
    @Nullable
    private Purchase relatedPurchase = null;

    SubscriptionState(int mainResId, int stateResId, int helpTitleId,
                      int helpMessageId, int explanationResId, boolean requiresTimer,
                      boolean activeSubscription, boolean activePremiumPurchases,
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

    /**
     * Gives 3 when time is relative; otherwise the count grows with the day span, e.g. 200 days
     * gives 15 and 30 days gives 5.
     */
    private int getMinutesForTesting(boolean timeIsRelative, int daysBetween) {
        if (timeIsRelative) return 3;
        if (daysBetween >= 365) return 30;
        if (daysBetween >= 180) return 15;
        if (daysBetween >= 90) return 10;
        return 5;
    }

    /**
     * Uses the auto-resume time when PAUSED, the effective expiry (which may include the
     * pending-payment extension) on ACCOUNT_HOLD, and the end time otherwise; a missing purchase
     * gives -1.
     */
    private long getTimeInFuture(SubscriptionPurchase purchase) {
        if (purchase == null) return -1;
        if (this == PAUSED) return purchase.getAutoResumeTime();
        else if (this == ACCOUNT_HOLD) return purchase.getEffectiveExpiry();
        return purchase.getEndTime();
    }

    /**
     * Linear scan over values(); any ordinal outside the declared range, e.g. -1 or 99, falls back
     * to UNKNOWN.
     */
    public static SubscriptionState parse(int ordinal) {
        for (SubscriptionState value : values()) {
            if (value.ordinal() == ordinal)
                return value;
        }
        return UNKNOWN;
    }

    /**
     * Chooses between the two unknown variants by whether PurchaseManager reports premium features
     * enabled.
     */
    public static SubscriptionState parseUnknown() {
        if (PurchaseManager.isPremiumFeaturesEnabled()) {
            return UNKNOWN_PREMIUM;
        } else {
            return UNKNOWN_FREE;
        }
    }

    public String getDisplayText(Context context) {
        // A null context yields an empty string instead of a resource lookup; the other text
        // getters do the same.
        if (context == null) return "";
        return context.getString(mainResId);
    }

    /**
     * Retrieves the event name for logging events.
     * @return A string with the event message.
     */
    public String getEventName() {
        // E.g. GRACE_PERIOD becomes grace_period; Locale.US keeps the lowercasing the same
        // whatever the device locale.
        return this.name().toLowerCase(Locale.US);
    }

    /**
     * With the static flags, only PAUSED and ACCOUNT_HOLD pass shouldShowExplanationMessage, and
     * they are the constants with a nonzero explanationResId. The explanation is formatted with
     * the sheet type's location message.
     */
    public CharSequence getExplanationMessage(Context context) {
        if (context == null) return "";
        if (!shouldShowExplanationMessage()) {
            throw new IllegalStateException("The state " + name() + " does not have an explanation message.");
        } else {
            return context.getString(explanationResId, PurchaseManager.getSheetType().getExplanationLocationMessage(context));
        }
    }

    /**
     * The null-context check comes before the missing-id check, so the exception fires only when a
     * context is given.
     */
    public CharSequence getHelpMessage(Context context) {
        if (context == null) return "";
        if (helpMessageId == 0) {
            throw new IllegalArgumentException("The state " + name() + " does not have a help message.");
        }

        // The pause-initiated, canceled and paused states insert the sheet type's continue text,
        // and grace period and account hold insert its fix text. Every other state returns the raw
        // resource through getText, which keeps any styling.
        switch (this) {
            case FREE_TRIAL_PAUSE_INITIATED:
            case SUBSCRIBED_PAUSE_INITIATED:
            case CANCELED:
            case PAUSED:
                return context.getString(helpMessageId, PurchaseManager.getSheetType().getManageSubContinueMessage(context));
            case GRACE_PERIOD:
            case ACCOUNT_HOLD:
                return context.getString(helpMessageId, PurchaseManager.getSheetType().getManageSubFixMessage(context));
            default:
                return context.getText(helpMessageId);
        }
    }

    public CharSequence getHelpTitle(Context context) {
        if (context == null) return "";
        if (helpTitleId == 0) {
            throw new IllegalArgumentException("The state " + name() + " does not have a help title.");
        }

        return context.getText(helpTitleId);
    }

    /**
     * Calling parse with this constant's own ordinal finds this same constant. The result is
     * therefore this instance with its related purchase reassigned, or cleared for
     * NO_SUBSCRIPTIONS.
     */
    @Override
    public PurchaseState getNew() {
        return parse(this.ordinal()).setRelatedPurchase(relatedPurchase);
    }

    @Nullable
    public Long getPostMessageDelay(SubscriptionPurchase purchase, boolean maxDelayCheck) {
        if (purchase == null) return null;
        long convertedDiff = getTimeInFuture(purchase) - purchase.getNowMillis();
        // Example: a target 20 minutes away is 1,200,000 ms, above the 900,000 ms cap, so with
        // maxDelayCheck the method returns null.
        if (convertedDiff > POST_MESSAGE_MAX_DELAY && maxDelayCheck) return null;
        // A grace period never waits less than 20 seconds, even when its target has already
        // passed.
        if (this == GRACE_PERIOD) return Math.max(TimeUnit.SECONDS.toMillis(20), convertedDiff);
        if (this == SUBSCRIBED && purchase.isTestPurchase()) {
            // Test subscriptions fire 80 seconds early, with a floor of 20 s. With 300,000 ms left
            // this gives 220,000; with 60,000 ms left the difference is -20,000, so the result is
            // 20,000.
            return Math.max(TimeUnit.SECONDS.toMillis(20), convertedDiff - TimeUnit.SECONDS.toMillis(80));
        }
        return convertedDiff;
    }

    @Override
    @Nullable
    public Purchase getRelatedPurchase() {
        return this.relatedPurchase;
    }

    /**
     * Timed states format the countdown to getTimeInFuture into stateResId; if the purchase or
     * result is missing, the placeholder gets an empty string.
     */
    public String getStateText(Context context, Purchase purchase, SubscriptionPurchase result) {
        if (!hasStateText()) return "";
        if (requiresTimer) {
            if (result == null || purchase == null) {
                return context.getString(stateResId, "");
            }
            final long future = getTimeInFuture(result);
            final boolean useRelativeTime = result.isUseRelativeTime();
            return context.getString(stateResId,
                    TimeFormatter.formatCountdown(context, useRelativeTime, false, future));
        } else {
            return context.getString(stateResId);
        }
    }

    /**
     * A value set through setHasStateText takes precedence over the resource check, even true on a
     * constant whose stateResId is 0.
     */
    public boolean hasStateText() {
        if (hasStateTextVal != null) return hasStateTextVal;
        return stateResId != 0;
    }

    @Override
    public boolean isActivePremiumPurchases() {
        // All three unknown variants ignore their flag and ask PurchaseManager whether a
        // subscription is active or an in-app purchase exists.
        if (this == UNKNOWN || this == UNKNOWN_FREE || this == UNKNOWN_PREMIUM) {
            return PurchaseManager.isSubscriptionActive() || PurchaseManager.isInAppPurchased();
        }

        return activePremiumPurchases;
    }

    @Override
    public boolean isActiveSubscription() {
        // Only plain UNKNOWN defers to PurchaseManager here; UNKNOWN_PREMIUM and UNKNOWN_FREE
        // return their false flag.
        if (this == UNKNOWN) {
            return PurchaseManager.isSubscriptionActive() || PurchaseManager.isInAppPurchased();
        }

        return activeSubscription;
    }

    public boolean isFreePremium() {
        return false;
    }

    /**
     * A missing purchase or result counts as expired and untimed states never expire; a timed
     * state expires once its target is earlier than now.
     */
    public boolean isPurchaseExpired(Purchase purchase, SubscriptionPurchase result) {
        if (result == null || purchase == null) return true;
        if (!requiresTimer) return false;
        return getTimeInFuture(result) < result.getNowMillis();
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
    public PurchaseState setRelatedPurchase(@Nullable Purchase relatedPurchase) {
        // NO_SUBSCRIPTIONS never keeps a purchase; whatever is passed is replaced with null.
        if (this != NO_SUBSCRIPTIONS) {
            this.relatedPurchase = relatedPurchase;
        } else {
            this.relatedPurchase = null;
        }
        return this;
    }

    public void setRequiresTimer(boolean requiresTimer) {
        this.requiresTimer = requiresTimer;
    }

    public boolean shouldShowExplanationMessage() {
        // True only when a subscription is active without premium access; getExplanationMessage
        // throws whenever this is false.
        return isActiveSubscription() && !isActivePremiumPurchases();
    }

    /**
     * Keeps the state with the lower ordinal: SUBSCRIBED (3) against FREE_TRIAL (1) returns
     * FREE_TRIAL with the purchase attached. A non-enum state never wins, and on equal or higher
     * ordinals this constant keeps itself and takes the purchase.
     */
    public PurchaseState tryAssignLower(PurchaseState state, @Nullable Purchase relatedPurchase) {
        if (state instanceof Enum<?> && ((Enum<?>) state).ordinal() < this.ordinal()) {
            return state.setRelatedPurchase(relatedPurchase);
        }
        this.relatedPurchase = relatedPurchase;
        return this;
    }

    /**
     * Works from the stored purchase. No stored purchase means not expired, but one whose result
     * PurchaseManager cannot supply counts as expired, whereas the two-argument overload treats
     * any missing input as expired.
     */
    public boolean isPurchaseExpired() {
        if (relatedPurchase == null) return false;

        final SubscriptionPurchase result = PurchaseManager.getPurchaseResult(relatedPurchase);
        if (result == null) return true;

        if (!requiresTimer) return false;

        return getTimeInFuture(result) < result.getNowMillis();
    }
}

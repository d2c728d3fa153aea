/*
 * Pairs each subscription status with two string resources: a message ID stored per constant, and
 * a display name that getName resolves through a Context.
 */
package app.subscription

import android.content.Context
import mobi.evnetor.gamingvpn.R

/**
 * message is a string resource ID, not text, so callers must resolve it with a Context.
 */
enum class SubscriptionState(val message: Int) {

    FREE_TRIAL(message = R.string.freeTrialMessage),
    SUBSCRIBED(message = R.string.subscribedMessage),
    GRACE_PERIOD(message = R.string.gracePeriodMessage),
    ACCOUNT_HOLD(message = R.string.accountHoldMessage),
    CANCELED(message = R.string.canceledMessage),
    PAUSED(message = R.string.pausedMessage),
    EXPIRED(message = R.string.expiredMessage),
    UNKNOWN(message = R.string.unknownMessage);

    /**
     * An empty companion object lets extension functions be declared on
     * SubscriptionState.Companion.
     */
    companion object;

    fun getName(context: Context): String {
        // This when has no else branch, so adding a constant requires a new branch here.
        return when (this) {
            FREE_TRIAL -> context.getString(R.string.subscription_free_trial)
            SUBSCRIBED -> context.getString(R.string.subscription_subscribed)
            GRACE_PERIOD -> context.getString(R.string.subscription_grace_period)
            ACCOUNT_HOLD -> context.getString(R.string.subscription_account_hold)
            CANCELED -> context.getString(R.string.subscription_canceled)
            PAUSED -> context.getString(R.string.subscription_paused)
            EXPIRED -> context.getString(R.string.subscription_expired)
            // UNKNOWN shows the free-version label rather than a subscription-status name.
            UNKNOWN -> context.getString(R.string.free_version)
        }
    }

}

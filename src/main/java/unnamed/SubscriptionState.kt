/*
 * Lists the subscription states, each paired with the string resource of its help message, and
 * maps each one to a display-name string through getName.
 */
package unnamed

import android.content.Context
import mobi.evnetor.gamingvpn.R

/**
 * @param message string resource of the help message for this subscription state
 */
enum class SubscriptionState(
    val message: Int
) {
    FREE_TRIAL(R.string.com_valsalor_analyticsmodule_state_help_free_trial_message),
    SUBSCRIBED(R.string.com_valsalor_analyticsmodule_state_help_subscribed_message),
    GRACE_PERIOD(R.string.com_valsalor_analyticsmodule_state_help_grace_period_message),
    ACCOUNT_HOLD(R.string.com_valsalor_analyticsmodule_state_help_account_hold_message),
    /**
     * Uses the subscribed-canceled help message.
     */
    CANCELED(R.string.com_valsalor_analyticsmodule_state_help_subscribed_canceled_message),
    PAUSED(R.string.com_valsalor_analyticsmodule_state_help_paused_message),
    EXPIRED(R.string.com_valsalor_analyticsmodule_state_help_expired_message),
    /**
     * Its help message is the revoked one, and getName shows it as the free version.
     */
    UNKNOWN(R.string.com_valsalor_analyticsmodule_state_help_revoked_message),
    ;

/**
     * Returns the display name of this subscription state.
     */
    fun getName(context: Context): String {
        // The when has no else branch, so adding a constant requires adding a branch here for the
        // code to compile.
        return when (this) {
            FREE_TRIAL -> context.getString(R.string.subscription_free_trial)
            SUBSCRIBED -> context.getString(R.string.subscription_subscribed)
            GRACE_PERIOD -> context.getString(R.string.subscription_grace_period)
            ACCOUNT_HOLD -> context.getString(R.string.subscription_account_hold)
            CANCELED -> context.getString(R.string.subscription_canceled)
            PAUSED -> context.getString(R.string.subscription_paused)
            EXPIRED -> context.getString(R.string.subscription_expired)
            UNKNOWN -> context.getString(R.string.free_version)
        }
    }

    companion object
}

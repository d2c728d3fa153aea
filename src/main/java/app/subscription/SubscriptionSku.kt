/*
 * Lists each subscription product with its description string resource, store identifier and
 * payment period label.
 */
package app.subscription

import mobi.evnetor.gamingvpn.R.string as StringResources

enum class SubscriptionSku(val descriptionId: Int, val identifier: String, val paymentPeriod: String) {

    /**
     * LIFETIME, ONETIME and UNKNOWN have an empty paymentPeriod; UNKNOWN also has an empty
     * identifier.
     */
    SHORT_SKU( StringResources.shortSkuDescription, "short_sku", "threemonth"),
    LONG_SKU(StringResources.longSkuDescription, "long_sku", "year"),
    LIFETIME(StringResources.lifetimeDescription, "lifetime_sku", ""),
    TRIAL(StringResources.trialDescription, "trial_sku", "month"),
    ONETIME( StringResources.oneTimeOfferDescription, "one_time_offer_sku", ""),
    UNKNOWN(StringResources.unknownDescription, "", "");

    companion object Companion {

    }

}

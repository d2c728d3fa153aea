/*
 * Builds the store link for managing subscriptions and opens URLs through an ACTION_VIEW intent.
 * The link names the active product and this app's package only while PurchaseManager reports
 * SUBSCRIBED; otherwise it points to the general subscriptions page. openUrl returns true only
 * when an activity was started.
 */
package app.subscription

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object UrlOpener {

    fun getManageSubscriptionsUrl(context: Context): String =
        if (PurchaseManager.getSubscriptionState() != SubscriptionState.SUBSCRIBED)
            "https://play.google.com/store/account/subscriptions"
        else
            "https://play.google.com/store/account/subscriptions?sku=${PurchaseManager.getActiveProductId()}&package=${context.packageName}"

    fun openUrl(context: Context?, url: String, newTask: Boolean): Boolean {
        if (context == null) {
            return false
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(if (newTask) Intent.FLAG_ACTIVITY_NEW_TASK else 0)

        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            if (e is ActivityNotFoundException) {
                // No store app installed: fall back to the web version of the store link
                if (url.startsWith("market://")) {
                    return openUrl(
                        context,
                        url.replace("market://", "https://play.google.com/store/apps/"),
                        newTask
                    )
                }
            } else {
                // Any failure other than a missing handler shows a toast and returns false.
                Toast.makeText(context, "Error while opening link", Toast.LENGTH_SHORT).show()
            }
        }

        return false
    }

}

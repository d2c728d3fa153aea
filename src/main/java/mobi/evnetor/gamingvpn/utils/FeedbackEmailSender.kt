/*
 * Opens an email chooser with a preset subject, addressed to one of two support addresses picked
 * by the user's purchase entitlement.
 */
package mobi.evnetor.gamingvpn.utils

import android.content.Context
import android.content.Intent
import app.subscription.PurchaseManager
import mobi.evnetor.gamingvpn.R

class FeedbackEmailSender {
    /**
     * A single slot is overwritten on each call, so it holds the most recent recipient.
     */
    private val recipients = arrayOf<String?>("")

    fun sendFeedback(context: Context) {
        if (PurchaseManager.getEntitled()) {
            recipients[0] = context.getString(R.string.donate_settings_email)
        } else {
            recipients[0] = context.getString(R.string.donate_pro_settings_email)
        }
        val text = Intent()
            .setAction(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, recipients)
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_chooser_title))
            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser lets the user pick which mail app sends the message.
        context.startActivity(Intent.createChooser(text, "Send Mail"))
    }
}

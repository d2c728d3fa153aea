/*
 * Shows a dialog with a transparent window background that back presses and outside taps cannot
 * close; initLayout swaps in another layout and makes its imageView dismiss the dialog when
 * tapped.
 */
package app.subscription

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import mobi.evnetor.gamingvpn.R

class ImageDismissDialog(private val context: Context) : AlertDialog(context) {

    private fun onImageClicked(dialog: ImageDismissDialog, view: View?) = dialog.closeDialog()

    private fun closeDialog() {
        this.dismiss()
    }

    fun initLayout(layoutId: Int) {
        this.setContentView(layoutId)
        // If the layout has no imageView, findViewById returns null and no click listener is
        // attached.
        this.findViewById<AppCompatImageView>(R.id.imageView)
            ?.setOnClickListener { onImageClicked(this, it) }
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(0))
        setContentView(R.layout.dialog_image_dismiss)
        // Because the dialog cannot be cancelled, it closes only on the image tap or an explicit
        // dismiss.
        setCancelable(false)
    }

}

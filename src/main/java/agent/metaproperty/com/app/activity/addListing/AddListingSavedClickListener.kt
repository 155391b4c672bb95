/*
 * Handles the OK button of the listing-saved dialog. It always dismisses the dialog. Unless the
 * button shows the complete-now text, it then finishes the activity, first opening MyListing or
 * returning RESULT_OK to the caller.
 */
package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.myListing.MyListing

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView

internal class AddListingSavedClickListener(
        private val tvOkay: TextView,
        private val activity: AddListingActivity,
        private val dialog: AlertDialog,
        private val condition: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        // When the label equals complete_now, only the dialog closes and the user stays on the
        // form.
        if (tvOkay.text != activity.getString(R.string.complete_now)) {
            val myListingIntent: Intent

            val isFromMyListing: Boolean? = activity.intent?.getBooleanExtra("isFromMyListing", false)
            // getBooleanExtra defaults to false, so this is null only when the activity has no
            // intent, in which case it just finishes.
            if (isFromMyListing != null) {
                if (!isFromMyListing) {
                    // Coming from elsewhere, MyListing is opened with "fromAddListing" set to
                    // true.
                    myListingIntent =
                            Intent(
                                    activity,
                                    MyListing::class.java
                            ).apply { putExtra("fromAddListing", true) }
                    activity.startActivity(myListingIntent)
                } else {
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                }
            }
            activity.finish()
        }
    }
}

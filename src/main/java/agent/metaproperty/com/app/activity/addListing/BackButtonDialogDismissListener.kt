/*
 * Click listener that only dismisses its dialog and leaves the activity as it is.
 */
package agent.metaproperty.com.app.activity.addListing

import android.app.AlertDialog
import android.view.View

class BackButtonDialogDismissListener(
        private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}

/*
 * Runs the bug-report screen, where the user types a description and sends it. Tapping send shows
 * a loading animation, locks the text field, disables the button and passes the text to the
 * presenter. The presenter answers with one of three view callbacks. Success shows a thank-you
 * dialog that closes the screen. Failure and timeout restore the form, and the timeout dialog
 * offers a retry. reRenderChangePasswordButton sets the send button's look and enabled state from
 * the text watcher and from both the send and error paths.
 */
package agent.metaproperty.com.app.activity.more.reportBug

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

class ReportBug : BaseAppCompatActivity(), ReportBugController.View{

    /**
     * Built on first use, which is the first send; the presenter keeps this activity as both its
     * view and its Context.
     */
    private val presenter by lazy { ReportBugPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_bug)
        // Both steps look up views from this layout, so they must run after setContentView.
        onInitialize()
        onClick()
    }

    // region implement view
    override fun onSuccessSendReportBug() {
        // show dialog
        ViewUtility.showDialog(this, R.layout.dialog_announcement)?.also { dialog ->

            val ivLogo = dialog.findViewById<ImageView>(R.id.ivLogo)
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)

            ivLogo.setImageResource(R.drawable.ic_thank_you)
            tvDialogTitle.setText(R.string.report_bug_success_title)
            tvDialogSubTitle.setText(R.string.report_bug_success_subtitle)
            tvOkay.setText(R.string.you_are_welcome)
            // Closing the dialog also finishes the activity, so a successful report leaves the
            // screen.
            tvOkay.setOnClickListener { dialog.dismiss(); finish() }

            dialog.show()

            // show logo animation
            ViewUtility.showViewWithScaleAnimation(this, ivLogo)

        }
    }

    override fun onFailureSendReportBug() {
        // The form is restored before the error dialog appears, so the user can edit and send
        // again.
        errorSendBug()
        ViewUtility.showErrorServer(this){
        }
    }

    override fun onTimeOutSendReportBug() {
        errorSendBug()
        ViewUtility.showErrorNetworkDialog(this){
            // on retry
            sendReportBug()
        }
    }
    // endregion : implement view

    private fun onInitialize() {
        // set title toolbar
        findViewById<TextView>(R.id.toolbarTitle).setText(R.string.report_bug)

        // add listener for text change
        findViewById<EditText>(R.id.etText).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // An empty field disables the send button; any character enables it again.
                reRenderChangePasswordButton(s.toString().isEmpty())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // enable button
        reRenderChangePasswordButton(false)
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvSend).setOnClickListener { sendReportBug() }
    }

    private fun reRenderChangePasswordButton(isDisable: Boolean) {
        // Padding is set again after each background change because a new background drawable can
        // replace the view's padding with its own.
        val hPadding = resources.getDimension(R.dimen.size_16).toInt()
        val vPadding = resources.getDimension(R.dimen.size_8).toInt()
        if (!isDisable) {
            findViewById<TextView>(R.id.tvSend)
                .setBackgroundResource(R.drawable.button_yellow_corner_rounded_selector)
        } else {
            findViewById<TextView>(R.id.tvSend)
                .setBackgroundResource(R.drawable.background_grey_rounded)
        }
        // set padding
        findViewById<TextView>(R.id.tvSend).setPadding(hPadding, vPadding,hPadding, vPadding)
        // Only this line blocks taps; the grey or yellow background only changes the look.
        findViewById<TextView>(R.id.tvSend).isEnabled = !isDisable
    }

    private fun sendReportBug() {
        // Locking the field and button first keeps the text fixed and stops a second send while
        // the request runs.
        findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etText).isEnabled = false
        reRenderChangePasswordButton(true)
        presenter.sendReportBug(findViewById<EditText>(R.id.etText).text.toString())
    }

    /**
     * Reverses the first three steps of sendReportBug.
     */
    private fun errorSendBug() {
        findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.GONE
        findViewById<EditText>(R.id.etText).isEnabled = true
        reRenderChangePasswordButton(false)
    }

}

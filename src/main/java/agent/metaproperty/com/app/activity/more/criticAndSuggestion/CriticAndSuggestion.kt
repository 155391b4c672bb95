/*
 * Lets the user type a free-text message and send it through the presenter, with the send button
 * enabled only while the text field is non-empty. Sending shows the loading animation, passes the
 * current text to the presenter and greys out the button. Later the presenter calls exactly one of
 * the three view callbacks, and each of them hides the loading view. Success opens a thank-you
 * dialog, failure re-enables the button and shows a server error, and a timeout offers a
 * network-error dialog whose retry sends again.
 */
package agent.metaproperty.com.app.activity.more.criticAndSuggestion

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_critic_and_suggestion.*

class CriticAndSuggestion : BaseAppCompatActivity(), CriticAndSuggestionController.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_critic_and_suggestion)

        onInitialize()
        onClick()
    }

    // START REGION - Implementation view
    override fun onSuccessSendCriticAndSuggestion() {
        lavLoading.visibility = View.GONE

        // showDialog can return null, and in that case the let block is skipped and no dialog
        // appears.
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        dialog?.let {
            val ivLogo= it.findViewById<ImageView>(R.id.ivLogo)
            val tvDialogTitle= it.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle= it.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvOkay= it.findViewById<TextView>(R.id.tvOkay)
            ivLogo.setImageResource(R.drawable.ic_thank_you)
            tvDialogTitle.setText(R.string.critic_and_suggestion_success_title)
            tvDialogSubTitle.setText(R.string.critic_and_suggestion_success_subtitle)
            tvOkay.setText(R.string.done)
            dialog.show()

            ViewUtility.showViewWithScaleAnimation(this, ivLogo)
        }
    }

    override fun onFailureSendCriticAndSuggestion() {
        lavLoading.visibility = View.GONE

        // Passing false turns the button yellow and enabled again, because sendCriticAndSuggestion
        // disabled it, so the user can retry.
        reRenderChangePasswordButton(false)
        ViewUtility.showErrorServer(this){}
    }

    override fun onTimeOutSendCriticAndSuggestion() {
        lavLoading.visibility = View.GONE

        // The retry reads the text field again, so it sends whatever text is there when the retry
        // is tapped.
        ViewUtility.showErrorNetworkDialog(this){sendCriticAndSuggestion()}
    }
    // END REGION - Implementation view


    // Presenter to communicate to interactor
    private val presenter by lazy { CriticAndSuggestionPresenter(this) }

    private fun onInitialize(){
        toolbarTitle.setText(R.string.critic_and_suggestion)

        // Runs after every edit, so clearing the field disables sending; text of only spaces still
        // counts as non-empty.
        etText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                reRenderChangePasswordButton(s.toString().isEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // Starts in the disabled, grey state, whatever the field holds.
        reRenderChangePasswordButton(true)
    }

    private fun onClick(){
        // Toolbar
        ivToolbarBack.setOnClickListener{ onBackPressed() }

        tvSend.setOnClickListener { sendCriticAndSuggestion() }
    }

    // If isEmpty is true, the button is grey and disabled; if false, it uses the yellow selector
    // and is enabled. On pre-Lollipop devices, padding of 16 horizontally and 8 vertically is set
    // again after the background changes.
    private fun reRenderChangePasswordButton(isEmpty: Boolean){
        if(!isEmpty){
            tvSend.setBackgroundResource(R.drawable.button_yellow_corner_rounded_selector)
            if(!ApplicationUtility.isAboveLollipop()){
                val padding16 = resources.getDimension(R.dimen.size_16).toInt()
                val padding8 = resources.getDimension(R.dimen.size_8).toInt()
                tvSend.setPadding(padding16, padding8, padding16, padding8)
            }
        }
        else{
            tvSend.setBackgroundResource(R.drawable.background_grey_rounded)
        }

        tvSend.isEnabled = !isEmpty
    }

    private fun sendCriticAndSuggestion(){
        lavLoading.visibility = View.VISIBLE

        // The text goes to the presenter without any trimming.
        presenter.sendCriticAndSuggestion(etText.text.toString())

        // Disables the button right after the request starts, so repeated taps can't queue
        // duplicate sends; only an edit or a failure enables it again.
        reRenderChangePasswordButton(true)
    }
}

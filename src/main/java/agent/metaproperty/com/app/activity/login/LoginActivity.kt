/*
 * Runs the agent login screen as one layout whose parts are shown and hidden to form several
 * steps: enter an ID, enter a password, or request a forgotten password or ID. The `position` byte
 * records the current step, and the Next button's label also acts as state, because the click
 * handler picks a presenter call by comparing that label with string resources. The presenter
 * calls back into the View methods to switch steps or show result dialogs. `nextButtonClicked`
 * starts the loading animation and those callbacks stop it. `onCreate` wires the listeners and
 * starts a timed intro that reveals and animates the layout before asking the presenter for the
 * phone identity.
 */
package agent.metaproperty.com.app.activity.login

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginActivity : BaseAppCompatActivity(), LoginInterface.View {
    /**
     * Step codes stored in `position`; `onBackPressed` and the send branch of the Next handler
     * compare against these values, so each step needs a distinct code.
     */
    private var INPUT_META_ID: Byte = 0
    private val INPUT_PASSWORD: Byte = 1
    internal val FORGOT_PASSWORD: Byte = 2
    private val FORGOT_ID: Byte = 3
    /**
     * Created on first access, which is the end of the intro coroutine or the first click,
     * whichever comes first; it receives this activity as its view.
     */
    internal val presenter: LoginInterface.Presenter by lazy { LoginPresenter(this) }
    /**
     * Filled in `onCreate`: the first set from the inflated layout, the second from the alternate
     * layout; `animateView` applies both.
     */
    private val constraintSet1 = ConstraintSet()
    private val constraintSet2 = ConstraintSet()
    /**
     * Starts at the ID-entry step; each view setter overwrites it, and back handling reads it.
     */
    internal var position: Byte = INPUT_META_ID
    /**
     * Kept so `onDestroy` can cancel the intro; otherwise its delayed steps could still touch
     * views after the activity is destroyed.
     */
    private var introJob: Job? = null

    override fun showErrorAccessDatabase() {
        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
        // The loading animation was started by `nextButtonClicked`, so it is hidden before the
        // error dialog appears.
        hideView(lavLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun showSuccessSendEmailDialog(metaId: String, message: String) {
        val dialog = ViewUtility.showDialog(this@LoginActivity, R.layout.dialog_announcement)
        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
        hideView(lavLoading)
        dialog?.apply {
            val tvOkay = findViewById<TextView>(R.id.tvOkay)
            val ivLogo = findViewById<ImageView>(R.id.ivLogo)
            val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = findViewById<TextView>(R.id.tvDialogSubTitle)
            ivLogo.setImageResource(R.drawable.ic_check_circle)
            tvDialogTitle.text = message
            // An empty ID means the send came from the forgot-ID flow, so the button offers
            // re-entering the ID; otherwise it offers entering the password for that ID.
            if (metaId.isEmpty()) {
                tvOkay.text = getString(R.string.re_input_id)
                tvDialogSubTitle.text = getString(R.string.check_please)
            } else {
                tvOkay.text = getString(R.string.re_input_pass)
                tvDialogSubTitle.text = getString(R.string.we_already_send_you_an_email)
            }
            // Dismisses the dialog and then routes the user: with no ID, it clears the field and
            // returns to ID entry; with an ID, it opens the password step pre-filled with it.
            tvOkay.setOnClickListener {
                dismiss()
                if (metaId.isNullOrEmpty()) {
                    val etMetaId = this@LoginActivity.findViewById<EditText>(R.id.etMetaIdOrMail)
                    etMetaId.text.clear()
                    goBackToInputMetaId()
                } else
                    setInputPassView(metaId)
            }
        }
    }

    override fun showFailedLogInDialog(statusFailed: Int, subTitle: String?) {
        val dialog = ViewUtility.showDialog(this@LoginActivity, R.layout.dialog_announcement)
        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
        dialog?.apply {
            val cvOkay = findViewById<TextView>(R.id.tvOkay)
            val tvFailTitle = findViewById<TextView>(R.id.tvDialogTitle)
            val tvTitle = findViewById<TextView>(R.id.tvDialogSubTitle)
            val ivLogo = findViewById<ImageView>(R.id.ivLogo)
            hideView(lavLoading)
            // Known status codes use fixed texts. Any other status shows an empty title, uses the
            // caller's `subTitle` and sets a thank-you button. The WRONG_ID branch keeps the
            // layout's default logo and button text.
            if (statusFailed == ConfigApp.WRONG_ID) {
                tvFailTitle.text = resources.getString(R.string.meta_id_not_exist)
                tvTitle.text = resources.getString(R.string.meta_id_not_exist_suggestion)
            } else if (statusFailed == ConfigApp.WRONG_EMAIL) {
                tvFailTitle.text = resources.getString(R.string.wrong_emai)
                tvTitle.text = resources.getString(R.string.wrong_email_not_exist_suggestion)
                ivLogo.setImageResource(R.drawable.ic_wrong_email)
                cvOkay.text = resources.getString(R.string.re_input_email)
            } else if (statusFailed == ConfigApp.WRONG_PASS) {
                tvFailTitle.text = resources.getString(R.string.wrong_pass)
                tvTitle.text = resources.getString(R.string.wrong_pass_suggestion)
                cvOkay.text = resources.getString(R.string.re_input_pass)
            } else {
                tvFailTitle.text = ""
                tvTitle.text = subTitle
                cvOkay.text = resources.getString(R.string.thank_you_meta)
            }
            cvOkay.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun setForgetPassView() {
        // Shows the forgot-password title and its logo, and hides the password row and the ID-step
        // controls.
        setVisibility(
            arrayListOf<View>(
                findViewById(R.id.tvForgetPassTitle),
                findViewById(R.id.ivLogo2)
            ),

            arrayListOf<View>(
                findViewById(R.id.tvForgetPass),
                findViewById(R.id.ivLogo),
                findViewById<RelativeLayout>(R.id.rlPassParent),
                findViewById(R.id.tvChange)
            )
        )
        // The field is reopened for email or WhatsApp text with the Send label; `position`
        // FORGOT_PASSWORD makes the next click call `sendEmailForgetPass`.
        val etMetaId = findViewById<EditText>(R.id.etMetaIdOrMail)
        etMetaId.text.clear()
        etMetaId.isEnabled = true
        etMetaId.hint = resources.getString(R.string.email_or_whatsapp)
        etMetaId.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val tvNext = findViewById<TextView>(R.id.tvNext)
        tvNext.text = resources.getString(R.string.send)
        position = FORGOT_PASSWORD
    }

    override fun setForgetIdView() {
        // Nothing is made visible here; only the ID-step extras and the password row are hidden.
        setVisibility(
            arrayListOf(),

            arrayListOf<View>(
                findViewById(R.id.tvForgetId),
                findViewById(R.id.tvForgetPass),
                findViewById<RelativeLayout>(R.id.rlPassParent),
                findViewById(R.id.tvChange)
            )
        )
        // Same field setup as the forgot-password step, but `position` FORGOT_ID makes the Send
        // click call `sendMetaId` instead.
        val etMetaId = findViewById<EditText>(R.id.etMetaIdOrMail)

        etMetaId.text.clear()
        etMetaId.isEnabled = true
        etMetaId.hint = resources.getString(R.string.email_or_whatsapp)
        etMetaId.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        val tvNext = findViewById<TextView>(R.id.tvNext)
        tvNext.text = resources.getString(R.string.send)
        position = FORGOT_ID
    }

    override fun setInputPassView(metaId: String?) {
        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
        hideView(lavLoading)
        setVisibility(
            arrayListOf<View>(
                findViewById(R.id.tvChange),
                findViewById(R.id.ivLogo),
                findViewById(R.id.rlPassParent),
                findViewById<TextView>(R.id.tvForgetPass)
            ),

            arrayListOf<View>(
                findViewById(R.id.ivLogo2),
                findViewById(R.id.tvForgetPassTitle),
                findViewById<TextView>(R.id.tvForgetId)
            )
        )
        // A null ID leaves whatever text the field already holds.
        metaId?.apply { findViewById<EditText>(R.id.etMetaIdOrMail).setText(this) }
        val etMetaId = findViewById<EditText>(R.id.etMetaIdOrMail)

        // The ID field is locked while the password is entered; the Log in label routes the next
        // click to `loginAgent`.
        etMetaId.isEnabled = false
        val tvNext = findViewById<TextView>(R.id.tvNext)
        tvNext.text = resources.getString(R.string.log_in)
        position = INPUT_PASSWORD
    }

    override fun changeAccountView() {
        val etInput = findViewById<EditText>(R.id.etMetaIdOrMail)
        // Restores the field for a numeric ID. This method does not change the button label or
        // `position`; `goBackToInputMetaId` sets both before calling it.
        etInput.apply {
            isEnabled = true
            hint = resources.getString(R.string.meta_id)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        setVisibility(
            arrayListOf<View>(
                findViewById(R.id.ivLogo),
                findViewById<TextView>(R.id.tvForgetId)
            ),

            arrayListOf<View>(
                findViewById(R.id.tvForgetPass),
                findViewById(R.id.tvForgetPassTitle),
                findViewById<TextView>(R.id.tvChange),
                findViewById<RelativeLayout>(R.id.rlPassParent),
                findViewById<TextView>(R.id.tvForgetPass)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Cloned right after inflation, before the intro changes anything, so the first set
        // captures the starting constraints.
        constraintSet1.clone(findViewById<ConstraintLayout>(R.id.constraint));
        constraintSet2.clone(this, R.layout.activity_login_alt);

        // Runs on the main dispatcher so the view calls stay on the UI thread: it waits 500 ms,
        // reveals views, waits 500 ms, animates, then asks the presenter for the phone identity.
        introJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            showView()
            delay(500)
            animateView()
            presenter.getPhoneIdentityFunc()
        }
        // -1 is the default when the launching intent has no such extra; any other value opens the
        // blocked or non-active dialog.
        val codeStatus = intent.getIntExtra("codeStatus", -1)
        if (codeStatus != -1) showDialogFactory(codeStatus)
        // The handler reads the current label rather than `position`, so each step setter must set
        // the label and the position together.
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            val tvNext = findViewById<TextView>(R.id.tvNext)
            val texNext = tvNext.text
            if (texNext == resources.getString(R.string.next)) {
                findViewById<EditText>(R.id.etMetaIdOrMail).clearFocus()
                nextButtonClicked(findViewById(R.id.etMetaIdOrMail)) {
                    presenter.checkMetaIdToServer(
                        findViewById<EditText>(
                            R.id.etMetaIdOrMail
                        ).getValue()
                    )
                }
            } else if (texNext == resources.getString(R.string.log_in)) {
                nextButtonClicked(findViewById(R.id.etPass)) {
                    presenter.loginAgent(
                        findViewById<EditText>(
                            R.id.etPass
                        ).getValue()
                    )
                }
            } else if (texNext == resources.getString(R.string.send)) {
                // The Send label is shared by both forgot flows, so `position` decides which
                // presenter call runs.
                if (position == FORGOT_PASSWORD) {
                    nextButtonClicked(findViewById(R.id.etMetaIdOrMail)) {
                        presenter.sendEmailForgetPass(
                            findViewById<EditText>(
                                R.id.etMetaIdOrMail
                            ).getValue()
                        )
                    }
                } else {
                    nextButtonClicked(findViewById(R.id.etMetaIdOrMail)) {
                        presenter.sendMetaId(findViewById<EditText>(R.id.etMetaIdOrMail).getValue())
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.ivSeePass).setOnClickListener {
            // The cursor is captured first and restored after the change so it stays where the
            // user was typing.
            val cursorPosition = findViewById<EditText>(R.id.etPass).selectionStart
            val ivSeePass = findViewById<ImageView>(R.id.ivSeePass)
            // The tag holds the current state as a string resource. Any tag other than the "gone"
            // string, including one that was never set, takes the hide branch and masks the
            // password.
            if (ivSeePass.tag == resources.getString(R.string.gone)) {
                ivSeePass.tag = resources.getString(R.string.visible)
                findViewById<EditText>(R.id.etPass).transformationMethod = null
                findViewById<ImageView>(R.id.ivSeePass).setImageResource(R.drawable.ic_unseen)
            } else {
                ivSeePass.tag = resources.getString(R.string.gone)
                findViewById<EditText>(R.id.etPass).transformationMethod =
                    PasswordTransformationMethod()
                findViewById<ImageView>(R.id.ivSeePass).setImageResource(R.drawable.ic_seen)
            }
            findViewById<EditText>(R.id.etPass).setSelection(cursorPosition)
        }
        findViewById<TextView>(R.id.tvForgetPass).setOnClickListener {
            setForgetPassView()
        }
        findViewById<TextView>(R.id.tvChange).setOnClickListener {
            goBackToInputMetaId()
        }
        findViewById<TextView>(R.id.tvJoinAsAgent).setOnClickListener {
            presenter.goToRegisterAgent()
        }
        findViewById<TextView>(R.id.tvForgetId).setOnClickListener {
            setForgetIdView()
        }
    }

    override fun onDestroy() {
        // Cancelled before `super.onDestroy()` so no pending intro step runs against a destroyed
        // activity.
        introJob?.cancel()
        introJob = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back from the password or forgot-ID step returns to ID entry instead of leaving the
        // screen.
        if (position == INPUT_PASSWORD) {
            goBackToInputMetaId()
        } else if (position == FORGOT_ID) {
            goBackToInputMetaId()
        } else if (position == FORGOT_PASSWORD) {
            // Back from forgot-password returns to the password step with the ID the presenter
            // holds, then re-applies that step's visibility so the forgot-password title and logo
            // are hidden.
            setInputPassView(presenter.getMetaId())
            setVisibility(
                arrayListOf<View>(
                    findViewById<TextView>(R.id.tvForgetPass),
                    findViewById(R.id.ivLogo),
                    findViewById(R.id.rlPassParent),
                    findViewById(R.id.tvChange)
                ),
                arrayListOf<View>(
                    findViewById(R.id.tvForgetPassTitle),
                    findViewById(R.id.ivLogo2)
                )
            )
        } else if (position == INPUT_META_ID) {
            // At ID entry, or for any unknown step, the default back behaviour applies.
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Acts as the guard in front of every presenter submit. For a non-empty value it starts the
     * loading animation, hides the keyboard and runs `func`. An empty value only sets an error on
     * the field, so the presenter is not called and no loader appears.
     */
    internal fun nextButtonClicked(editText: EditText, func: () -> Unit) {
        if (editText.getValue().length > 0) {
            val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
            showView(lavLoading)
            ViewUtility.hideKeyboard(this)
            func()
        } else {
            editText.error = getString(R.string.cannot_empty)
        }
    }

    private fun goBackToInputMetaId() {
        // Resets the step and label first so the next click asks to check the ID. Both fields are
        // cleared so an old password cannot be submitted with a new ID. `changeAccountView` then
        // restores the ID-entry visibility.
        position = INPUT_META_ID
        val tvNext = findViewById<TextView>(R.id.tvNext)
        tvNext.text = resources.getString(R.string.next)
        val etMetaId = findViewById<EditText>(R.id.etMetaIdOrMail)
        etMetaId.isEnabled = true
        etMetaId.text.clear()
        findViewById<EditText>(R.id.etPass).text.clear()
        changeAccountView()
    }

    private fun setVisibility(
        listViewVisible: ArrayList<View>,
        listViewGone: ArrayList<View> = arrayListOf()
    ) {
        // Shows are applied before hides, so a view placed in both lists ends up hidden.
        listViewVisible.forEach { showView(it) }
        listViewGone.forEach { hideView(it) }
    }

    private fun animateView() {
        val autoTransition = AutoTransition()
        autoTransition.duration = 1000
        // The transition is registered before the sets are applied. Because the second set is
        // applied last, the layout animates over 1000 ms into the alternate layout's constraints.
        TransitionManager.beginDelayedTransition(findViewById(R.id.constraint), autoTransition)
        constraintSet1.applyTo(findViewById(R.id.constraint))
        constraintSet2.applyTo(findViewById(R.id.constraint))
    }

    private fun showView() {
        // The IDs and visibility codes are paired by index, so both lists must stay the same
        // length and order.
        val listIds =
            listOf(R.id.cvParentLogo, R.id.cvParentInput, R.id.ivLogo)
        val listCodesAnimate = listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint)
        ViewUtility.changeVisibilityWithConstraintAnimation(
            constraintLayout,
            listIds,
            listCodesAnimate
        )
    }

    /**
     * An empty string returns false before the pattern is built; the pattern is compiled again on
     * every call.
     */
    private fun isEmailValid(email: String): Boolean {
        if (email == "") return false
        val EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "^[-a-z0-9~!\$%^&*_=+}{\'?]+(\\.[-a-z0-9~!\$%^&*_=+}{\'?]+)*@" + "([a-z0-9_][-a-z0-9_]*(\\.[-a-z0-9_]+)*\\.([a-z][a-z]+)" + "|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,5})?\$"
        )
        return if (!EMAIL_ADDRESS_PATTERN.matcher(email).matches()) false
        else true
    }

    private fun showDialogFactory(status: Int) {
        // Reports the account status passed in the launch intent; the button only dismisses, and
        // the user stays on the login screen.
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        dialog?.apply {
            val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvOkay = findViewById<TextView>(R.id.tvOkay)
            tvOkay.setText(R.string.thank_you_meta)
            // status 0 means the agent is blocked, anything else means not active
            if (status == 0) {
                tvDialogTitle.setText(R.string.agent_blocked)
                tvDialogSubTitle.setText(R.string.agent_blocked_subtitle)
            } else {
                tvDialogTitle.setText(R.string.agent_non_active)
                tvDialogSubTitle.setText(R.string.agent_non_active_subtitle)
            }
            tvOkay.setOnClickListener {
                dismiss()
            }
        }
    }
}

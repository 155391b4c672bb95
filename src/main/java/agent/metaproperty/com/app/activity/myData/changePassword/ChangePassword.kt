/*
 * Runs the change-password screen. It has three password fields whose text watchers re-check the
 * input after every edit and enable the submit button only when all checks pass. Each field has an
 * eye icon that toggles its masking through its own boolean flag. Submitting shows a loading
 * animation, locks the fields and hands the three strings to the lazily built presenter, which
 * reports back through the View methods that show a result dialog or hide the loading view. The
 * shared changeAblePassword flag alone decides the button's state, so every path that changes it
 * is followed by reRenderChangePasswordButton.
 */
package agent.metaproperty.com.app.activity.myData.changePassword

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

class ChangePassword : BaseAppCompatActivity(), ChangePasswordController.View {

    /**
     * Each show flag is true while the next tap on its eye icon will reveal that field's text, and
     * it flips after every tap; all three start true, so the first tap always reveals.
     */
    private var showOldPassword = true
    private var showNewPassword = true
    private var showConfirmationNewPassword = true
    /**
     * Whether the submit button is enabled; it is written only by the text watchers and by
     * enableOrVisibleAllFunction, and read only by reRenderChangePasswordButton.
     */
    private var changeAblePassword = false
    /**
     * Built on first access, which in this class is the first tap on the submit button, with this
     * activity passed in as the view it reports to.
     */
    internal val presenter: ChangePasswordController.Presenter by lazy {
        ChangePasswordPresenter(this)
    }

    /**
     * The layout must be set before onInitialize and onClick, since both look up views by id;
     * onInitialize also paints the button in its starting disabled state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        onInitialize()
        onClick()
    }

    /**
     * Shown after the change succeeded; the dialog's button closes both the dialog and this
     * screen. If ViewUtility.showDialog returns null, the safe call skips everything and no dialog
     * appears.
     */
    override fun showOnSuccessChangePassword() {
        // Inside run the receiver is the dialog, so these findViewById calls search the dialog's
        // layout, not the activity's.
        ViewUtility.showDialog(this@ChangePassword, R.layout.dialog_announcement)?.run {
            val ivLogo = findViewById(R.id.ivLogo) as ImageView
            val tvDialogTitle = findViewById(R.id.tvDialogTitle) as TextView
            val tvDialogSubTitle = findViewById(R.id.tvDialogSubTitle) as TextView
            val tvOkay = findViewById(R.id.tvOkay) as TextView

            ivLogo.setImageResource(R.drawable.ic_tumb_up)
            tvDialogTitle.setText(R.string.success_change_password)
            tvDialogSubTitle.setText(R.string.success_change_password_subtitle)
            tvOkay.setText(R.string.thank_you_meta)
            show()
            tvOkay.setOnClickListener {
                dismiss()
                finish()
            }
        }
    }

    /**
     * Unlike the other two dialogs, this one keeps the screen open: its button returns focus to
     * the old-password field with all its text selected, so it can be retyped at once.
     */
    override fun showOnErrorOldPasswordNotMatch() {
        ViewUtility.showDialog(this@ChangePassword, R.layout.dialog_announcement)?.run {
            val ivLogo = findViewById(R.id.ivLogo) as ImageView
            val tvDialogTitle = findViewById(R.id.tvDialogTitle) as TextView
            val tvDialogSubTitle = findViewById(R.id.tvDialogSubTitle) as TextView
            val tvOkay = findViewById(R.id.tvOkay) as TextView

            ivLogo.setImageResource(R.drawable.ic_smile)
            tvDialogTitle.setText(R.string.error_change_password)
            tvDialogSubTitle.setText(R.string.error_change_password_because_old_password_wrong)
            tvOkay.setText(R.string.change_old_password)
            show()
            tvOkay.setOnClickListener {
                dismiss()
                // Qualified with this@ChangePassword because the field lives in the activity
                // layout, not in the dialog that is the receiver here.
                this@ChangePassword.findViewById<EditText>(R.id.etOldPassword).run {
                    requestFocus()
                    selectAll()
                }
            }
        }
    }

    /**
     * Fallback for failures other than a wrong old password; closing this dialog also finishes the
     * screen.
     */
    override fun showOnUnhandledError() {
        ViewUtility.showDialog(this@ChangePassword, R.layout.dialog_announcement)?.run {
            val ivLogo = findViewById(R.id.ivLogo) as ImageView
            val tvDialogTitle = findViewById(R.id.tvDialogTitle) as TextView
            val tvDialogSubTitle = findViewById(R.id.tvDialogSubTitle) as TextView
            val tvOkay = findViewById(R.id.tvOkay) as TextView

            ivLogo.setImageResource(R.drawable.ic_smile)
            tvDialogTitle.setText(R.string.error_500)
            tvDialogSubTitle.setText(R.string.error_change_password_unhandled)
            tvOkay.setText(R.string.close)
            show()
            tvOkay.setOnClickListener {
                dismiss()
                finish()
            }
        }
    }

    /**
     * Called when a request ends; it unlocks the form before animating the loading view away
     * through ViewUtility.hideViewWithScaleAnimation.
     */
    override fun hideLoadingView() {
        enableOrVisibleAllFunction(true)
        ViewUtility.hideViewWithScaleAnimation(this, findViewById(R.id.lavLoading) as LottieAnimationView)
    }

    private fun onInitialize() {
        findViewById<TextView>(R.id.toolbarTitle).run {
            setText(R.string.change_pass)
        }

        // Clears the error on all three fields, so only the errors of the rule matched in this
        // pass remain visible.
        val resetError = fun() {
            findViewById<EditText>(R.id.etOldPassword).run {
                error = null
            }
            findViewById<EditText>(R.id.etNewPassword).run {
                error = null
            }
            findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                error = null
            }
        }

        // The same check is attached to all three fields, so editing any one of them re-evaluates
        // the whole form; the three watchers must be kept identical.
        findViewById<EditText>(R.id.etNewPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Starts false on each pass, so a case that matches no branch below leaves the
                // button disabled without showing an error. Example: old "abcdef", new "abcdeg",
                // confirm "abc" matches no branch; changing confirm to "abcdeg" takes the last
                // branch and enables the button.
                changeAblePassword = false
                val newPassword = findViewById<EditText>(R.id.etNewPassword).run {
                    text.toString()
                }
                val confirmPassword = findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                    text.toString()
                }
                val oldPassword = findViewById<EditText>(R.id.etOldPassword).run {
                    text.toString()
                }
                // Old and new passwords must each have at least 6 characters. Otherwise the error
                // messages are left as they were and the button is disabled.
                if ((newPassword != "") &&
                        (oldPassword != "") &&
                        (newPassword.length >= 6) &&
                        (oldPassword.length >= 6)) {
                    resetError()
                    // Checked first, so a new password equal to the old one is reported even when
                    // the confirmation also differs.
                    if (newPassword == oldPassword) {
                        findViewById<EditText>(R.id.etOldPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword != confirmPassword) && (confirmPassword != "") && (confirmPassword.length >= 6)) {
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword == confirmPassword) && (confirmPassword.length >= 6)) {
                        changeAblePassword = true
                    }
                }

                // Runs on every edit, including when the outer length check fails, so shortening
                // any field below 6 characters disables the button again.
                reRenderChangePasswordButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same checks as the new-password watcher, triggered by edits to the old password.
        findViewById<EditText>(R.id.etOldPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeAblePassword = false
                val newPassword = findViewById<EditText>(R.id.etNewPassword).run {
                    text.toString()
                }
                val confirmPassword = findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                    text.toString()
                }
                val oldPassword = findViewById<EditText>(R.id.etOldPassword).run {
                    text.toString()
                }
                if ((newPassword != "") &&
                        (oldPassword != "") &&
                        (newPassword.length >= 6) &&
                        (oldPassword.length >= 6)) {
                    resetError()
                    if (newPassword == oldPassword) {
                        findViewById<EditText>(R.id.etOldPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword != confirmPassword) && (confirmPassword != "") && (confirmPassword.length >= 6)) {
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword == confirmPassword) && (confirmPassword.length >= 6)) {
                        changeAblePassword = true
                    }
                }

                reRenderChangePasswordButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same checks again, triggered by edits to the confirmation field.
        findViewById<EditText>(R.id.etConfirmationNewPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeAblePassword = false
                val newPassword = findViewById<EditText>(R.id.etNewPassword).run {
                    text.toString()
                }
                val confirmPassword = findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                    text.toString()
                }
                val oldPassword = findViewById<EditText>(R.id.etOldPassword).run {
                    text.toString()
                }
                if ((newPassword != "") &&
                        (oldPassword != "") &&
                        (newPassword.length >= 6) &&
                        (oldPassword.length >= 6)) {
                    resetError()
                    if (newPassword == oldPassword) {
                        findViewById<EditText>(R.id.etOldPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.new_password_and_old_password_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword != confirmPassword) && (confirmPassword != "") && (confirmPassword.length >= 6)) {
                        findViewById<EditText>(R.id.etNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                            error = getString(R.string.password_and_confirmation_password_not_same)
                        }
                        changeAblePassword = false
                    } else if ((newPassword == confirmPassword) && (confirmPassword.length >= 6)) {
                        changeAblePassword = true
                    }
                }

                reRenderChangePasswordButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // changeAblePassword is still false at this point, so the button starts grey and disabled.
        reRenderChangePasswordButton()
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        // Removing the transformation method shows the text in plain form and switches to the
        // ic_unseen icon; restoring PasswordTransformationMethod masks it again and switches to
        // ic_seen.
        findViewById<ImageView>(R.id.ivOldPassword).setOnClickListener {
            if (showOldPassword) {
                findViewById<ImageView>(R.id.ivOldPassword).run {
                    setImageResource(R.drawable.ic_unseen)
                }
                findViewById<EditText>(R.id.etOldPassword).run {
                    transformationMethod = null
                }
            } else {
                findViewById<ImageView>(R.id.ivOldPassword).run {
                    setImageResource(R.drawable.ic_seen)
                }
                findViewById<EditText>(R.id.etOldPassword).run {
                    transformationMethod = PasswordTransformationMethod()
                }
            }
            // Puts the cursor back at the end of the text after the transformation change.
            findViewById<EditText>(R.id.etOldPassword).setSelection(
                    findViewById<EditText>(R.id.etOldPassword).text.length)
            showOldPassword = !showOldPassword
        }

        findViewById<ImageView>(R.id.ivNewPassword).setOnClickListener {
            if (showNewPassword) {
                findViewById<ImageView>(R.id.ivNewPassword).run {
                    setImageResource(R.drawable.ic_unseen)
                }
                findViewById<EditText>(R.id.etNewPassword).run {
                    transformationMethod = null
                }
            } else {
                findViewById<ImageView>(R.id.ivNewPassword).run {
                    setImageResource(R.drawable.ic_seen)
                }
                findViewById<EditText>(R.id.etNewPassword).run {
                    transformationMethod = PasswordTransformationMethod()
                }
            }
            findViewById<EditText>(R.id.etNewPassword).setSelection(
                    findViewById<EditText>(R.id.etNewPassword).text.length)
            showNewPassword = !showNewPassword
        }

        findViewById<ImageView>(R.id.ivConfirmationNewPassword).setOnClickListener {
            if (showConfirmationNewPassword) {
                findViewById<ImageView>(R.id.ivConfirmationNewPassword).run {
                    setImageResource(R.drawable.ic_unseen)
                }
                findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                    transformationMethod = null
                }
            } else {
                findViewById<ImageView>(R.id.ivConfirmationNewPassword).run {
                    setImageResource(R.drawable.ic_seen)
                }
                findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                    transformationMethod = PasswordTransformationMethod()
                }
            }
            findViewById<EditText>(R.id.etConfirmationNewPassword).setSelection(
                    findViewById<EditText>(R.id.etConfirmationNewPassword).text.length)
            showConfirmationNewPassword = !showConfirmationNewPassword
        }

        // The fields and the button are locked before the call, and a disabled button ignores
        // taps, so the request cannot be sent again or with edited input until hideLoadingView
        // unlocks the form.
        findViewById<TextView>(R.id.tvChangePassword).setOnClickListener {
            findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.VISIBLE
            enableOrVisibleAllFunction(false)

            val oldPassword = findViewById<EditText>(R.id.etOldPassword).run {
                text.toString()
            }
            val newPassword = findViewById<EditText>(R.id.etNewPassword).run {
                text.toString()
            }
            val confirmPassword = findViewById<EditText>(R.id.etConfirmationNewPassword).run {
                text.toString()
            }

            presenter.changePassword(oldPassword, newPassword, confirmPassword)
        }
    }

    /**
     * Locks or unlocks the three input fields, sets the button flag to the same value and repaints
     * the button; the eye icons and the back button are left as they are.
     */
    internal fun enableOrVisibleAllFunction(status: Boolean) {
        findViewById<EditText>(R.id.etNewPassword).run {
            isEnabled = status
        }
        findViewById<EditText>(R.id.etOldPassword).run {
            isEnabled = status
        }
        findViewById<EditText>(R.id.etConfirmationNewPassword).run {
            isEnabled = status
        }

        // Overwrites whatever the watchers last decided, so after true the button is enabled even
        // when the current input would fail their checks, until the next edit runs them again.
        changeAblePassword = status
        reRenderChangePasswordButton()
    }

    /**
     * Applies changeAblePassword to the submit button: a yellow rounded selector when enabled and
     * a grey rounded background when not, with isEnabled set to match so the grey state ignores
     * taps.
     */
    private fun reRenderChangePasswordButton() {
        if (changeAblePassword) {
            findViewById<TextView>(R.id.tvChangePassword).run {
                setBackgroundResource(R.drawable.button_yellow_corner_rounded_selector)
                // Setting a background can replace the view's padding with the drawable's, so when
                // ApplicationUtility.isAboveLollipop returns false the size_16 horizontal and
                // size_8 vertical padding is applied again.
                if (!ApplicationUtility.isAboveLollipop()) {
                    val paddingHorizontal = resources.getDimension(R.dimen.size_16).toInt()
                    val paddingVertical = resources.getDimension(R.dimen.size_8).toInt()
                    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                }
            }
        } else {
            findViewById<TextView>(R.id.tvChangePassword).run {
                setBackgroundResource(R.drawable.background_grey_rounded)
            }
        }
        findViewById<TextView>(R.id.tvChangePassword).isEnabled = changeAblePassword
    }
}

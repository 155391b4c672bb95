/*
 * Builds the request map from the three password fields and hands it to the interactor. As the
 * InteractorOutput, it turns the outcome back into view calls. The view must itself be a Context.
 */
package agent.metaproperty.com.app.activity.myData.changePassword

import android.content.Context

class ChangePasswordPresenter(private val view : ChangePasswordController.View) : ChangePasswordController.Presenter , ChangePasswordController.InteractorOutput {

    /**
     * The interactor is created on the first changePassword call, with this presenter as its
     * output.
     */
    private val interactor : ChangePasswordController.Interactor by lazy {
        ChangePasswordInteractor(this , view as Context)
    }

    override fun changePassword(oldPassword: String, newPassword: String, confirmationNewPassword: String) {

        interactor.changePassword(changePasswordParam(oldPassword ,newPassword ,confirmationNewPassword))
    }

    override fun onSuccessChangePassword() {
        view.showOnSuccessChangePassword()
        view.hideLoadingView()
    }

    override fun onErrorChangePassword(message: String) {
        // Only this exact server text maps to the old-password error. Any other message, including
        // a reworded one, falls to the unhandled error.
        when(message)
        {
            "Current password do not match." ->
            {
                view.showOnErrorOldPasswordNotMatch()
            }
            else ->
            {
                view.showOnUnhandledError()
            }
        }
        // The loading view is hidden on every error path, after the error is shown.
        view.hideLoadingView()
    }

    private fun changePasswordParam(oldPassword: String, newPassword: String, confirmationNewPassword: String): HashMap<String, String> {
        // The confirmation is sent as typed and is not compared with the new password here.
        val params =  java.util.HashMap<String ,String>()
        params["password"] = oldPassword
        params["new_password"] = newPassword
        params["confirmation_new_password"] = confirmationNewPassword
        return params
    }
}

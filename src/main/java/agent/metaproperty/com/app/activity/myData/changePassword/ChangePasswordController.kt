/*
 * Declares the change-password contracts: the View shows result dialogs and hides loading, the
 * Presenter takes the three typed strings, the Interactor takes request parameters as a string
 * map, and InteractorOutput reports success or an error message.
 */
package agent.metaproperty.com.app.activity.myData.changePassword

import java.util.HashMap

class ChangePasswordController {
    interface View {
        fun showOnSuccessChangePassword()
        fun showOnErrorOldPasswordNotMatch()
        fun showOnUnhandledError()
        fun hideLoadingView()
    }

    interface Presenter {
        fun changePassword(oldPassword: String, newPassword: String, confirmationNewPassword: String)
    }

    interface Interactor {
        fun changePassword(params: HashMap<String, String>)
    }

    interface Router {

    }

    interface InteractorOutput {
        fun onSuccessChangePassword()
        fun onErrorChangePassword(message: String)
    }
}

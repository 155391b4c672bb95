/*
 * Declares the contracts that split the login screen into layers. The view forwards user actions
 * to a Presenter, which hands network work to an Interactor, gets results back through
 * OutputResponse, and uses a Router to leave the screen. LoginPresenter implements both Presenter
 * and OutputResponse, so it makes the Interactor calls and also receives their callbacks.
 */
package agent.metaproperty.com.app.activity.login

import android.content.Context

class LoginInterface {
    interface Interactor {
        /**
         * LoginPresenter fills dataAgent with the keys "imei", "password" and "meta_id".
         */
        fun loginAgent(dataAgent: HashMap<String, String>, context: Context)
        fun sendMetaId(email: String)
        fun forgetPassword(email: String)
        fun checkMetaId(metaId: String)
        fun postFcm(fcmToken: String)
    }

    interface OutputResponse {
        fun onSuccessLogin()
        fun onSuccessCheckMetaId()
        fun onSuccessPostFcm()
        fun onSuccessSendEmailForgetPass()
        fun onSuccessSendEmailForgetMetaId()
        fun onFailedCheckMetaIdOrPass(statusFailed: Int, subTitle: String? = null)
        fun onErrorAccessDatabase()
        fun onUnAuthenticatedResponse()
    }

    interface Router {
        fun goToMain()
        fun goToRegisterAgent()
    }

    interface View {
        fun setForgetIdView()
        fun setForgetPassView()
        fun setInputPassView(metaId: String? = null)
        /**
         * The forgotten-ID path passes no stored ID here, unlike the forgot-password path.
         */
        fun showSuccessSendEmailDialog(metaId: String, message: String)
        fun showErrorAccessDatabase()
        fun showFailedLogInDialog(statusFailed: Int, subTitle: String? = null)
        fun changeAccountView()
    }

    interface Presenter {
        fun getPhoneIdentityFunc()
        fun sendEmailForgetPass(email: String)
        fun sendMetaId(email: String)
        fun checkMetaIdToServer(metaId: String)
        fun loginAgent(password: String)
        fun getMetaId(): String
        fun goToRegisterAgent()
    }
}

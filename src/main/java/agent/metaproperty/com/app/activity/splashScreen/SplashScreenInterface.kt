/*
 * Holds the splash screen contracts: what the view exposes, what the presenter and interactor can
 * be asked to do, how the interactor reports results, and which navigation targets the router
 * offers.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.modelApi.AccountData
import android.net.Uri

class SplashScreenInterface {
    interface View{
        val intentData : Uri?
        fun showLoading()
        fun hideLoading()
        fun showBlocked()
        fun showNonActiveAgent()
    }

    interface Presenter{
        fun checkLogin()
        fun goToLogin()
    }

    interface Interactor{
        fun checkUserSession()
    }

    /**
     * The interactor calls back through this interface, either onSuccessGetAccountData then
     * onGettingAccountData, or needLogin.
     */
    interface OutputResponse{
        fun onSuccessGetAccountData(accountData: AccountData)
        fun needLogin()
        fun onGettingAccountData()
    }

    interface Router{
        fun goToLoginPage()
        fun goToLinkedPage(segment : String, link: String)
        fun goToMainPage()
    }
}

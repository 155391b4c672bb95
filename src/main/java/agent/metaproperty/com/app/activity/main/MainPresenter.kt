/*
 * Forwards each screen request to a lazily built interactor or router. The interactor's results
 * come back through the OutputResponse callbacks, which pass data to the view. The view object
 * must also be a MainActivity, because it is cast when these helpers are first used.
 * SessionManager state decides the login redirect and the auto-start prompt.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.model.AppVersionModel
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.SessionManager

import android.content.Context
import android.os.Build

import java.util.ArrayList
import java.util.Locale

class MainPresenter(val view: MainController.View) : MainController.Presenter,
    MainController.OutputResponse {


    /**
     * Built on first use. The cast throws ClassCastException if the view is not a Context.
     */
    private val mainInteractor: MainController.Interactor by lazy {
        MainInteractor(this, view as Context)
    }

    private val mainRouter: MainController.Router by lazy {
        MainRouter(view as MainActivity)
    }

    override fun checkIsBlockedOrDeactiveAgent() {
        if (SessionManager.statusAgent != "ACTIVE"){
            // 1 = deactivated agent, 0 = any other non-active status
            mainRouter.goToLoginPage(
                if (SessionManager.statusAgent == "DEACTIVE") 1
                else 0
            )
        }
    }

    override fun getMenu() {
        // A cached menu is shown at once. The interactor then reloads it, and onSuccessGetMenu
        // redraws the view again.
        if (SessionManager.mainMenu.isNotEmpty())
            view.restartBottomView()
        mainInteractor.getMenu()
    }

    override fun goToNotification() {
        mainRouter.goToNotification()
    }

    override fun onSuccessGetNews(news: ArrayList<NewsModel>) {
        view.loadNews(news)
    }

    override fun onSuccessGetMenu() {
        view.restartBottomView()
    }

    override fun getNews() {
        mainInteractor.getNews()
    }

    override fun onSuccessGetBanner(listBanner: ArrayList<BannerModel>) {
        view.onLoadBanner(listBanner)
    }

    override fun onSuccessGetAppVersion(appVersion: AppVersionModel) {
        // The version must be non-null and parse as an Int, or this throws. For example, "80"
        // opens the update dialog and "79" does nothing.
        if (79 < appVersion.version!!.toInt()){
            view.showDialogUpdate(appVersion)
        }
    }

    override fun getAppVersion() {
        mainInteractor.getAppVersion()
    }

    override fun getBanner() {
       mainInteractor.getBannerOnDatabase()
    }

    override fun goToListNews() {
        mainRouter.goToListNews()
    }

    override fun goToMyData() {
        mainRouter.goToMyData()
    }

    override fun checkAutoStart() {
        // This runs only while isFirstOpen is set. Listed makers get the auto-start request, and
        // all others call saveFirstOpen right away.
        if (SessionManager.isFirstOpen){
            val listManufacture = arrayListOf("oppo", "xiaomi", "vivo")
            val mfr = Build.MANUFACTURER.toString().lowercase(Locale.getDefault())
            if (listManufacture.contains(mfr)){
                view.requestAutoStart()
            } else {
                SessionManager.saveFirstOpen()
            }
        }
    }

    override fun goToAutoStartSetting() {
        // The match ignores case, like the lowercased list in checkAutoStart. Any other maker
        // opens nothing.
        val mfr = Build.MANUFACTURER
        if (mfr.equals("oppo", true)) {
            mainRouter.openOppoAutoStart()
        } else if (mfr.equals("xiaomi", true)) {
            mainRouter.openXiaomiAutoStart()
        } else if (mfr.equals("vivo", true)) {
            mainRouter.openVivoAutoStart()
        }
    }

    override fun goToViewContributionStar() {
       mainRouter.goToViewContributionStar()
    }


}

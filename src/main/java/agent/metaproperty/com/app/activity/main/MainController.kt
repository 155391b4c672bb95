/*
 * Defines the contracts for the main screen. The View gets display calls. The Presenter takes
 * requests from the screen. The Interactor loads data and reports back through OutputResponse. The
 * Router handles navigation. MainPresenter implements both Presenter and OutputResponse, so the
 * Interactor's results come back to the object that drives the View. The two holder-to-parent
 * interfaces let menu items call back to their container.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.model.AppVersionModel
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.model.NewsModel

import java.util.ArrayList

class MainController {

    interface Presenter {
        fun checkIsBlockedOrDeactiveAgent()
        fun getMenu()
        fun getNews()
        fun goToNotification()
        fun getBanner()
        fun getAppVersion()
        fun goToListNews()
        fun goToMyData()
        fun checkAutoStart()
        fun goToAutoStartSetting()
        fun goToViewContributionStar()
    }

    interface View {
        fun prepareView()
        fun loadNews(news: ArrayList<NewsModel>)
        fun restartBottomView()
        fun onLoadBanner(listBanner: ArrayList<BannerModel>)
        fun holdBannerScroll(hold: Boolean)
        fun showDialogUnderConstruction()
        fun showDialogUpdate(appVersion: AppVersionModel)
        /**
         * These two are suspend functions, so callers must invoke them from a coroutine or another
         * suspend function.
         */
        suspend fun onPageChange(position: Int)
        suspend fun onAutoScrollPage(position: Int)
        fun requestAutoStart()
    }

    interface Interactor {
        fun getMenu()
        fun getNews()
        fun getBannerOnDatabase()
        fun getAppVersion()
    }

    interface OutputResponse {
        fun onSuccessGetMenu()
        fun onSuccessGetNews(news: ArrayList<NewsModel>)
        fun onSuccessGetBanner(listBanner: ArrayList<BannerModel>)
        fun onSuccessGetAppVersion(appVersion: AppVersionModel)
    }

    interface Router {
        /**
         * MainPresenter passes 1 for a deactivated agent and 0 for any other status that is not
         * active.
         */
        fun goToLoginPage(codeStatus : Int)
        fun goToListNews()
        fun goToMyData()
        fun openOppoAutoStart()
        fun openXiaomiAutoStart()
        fun openVivoAutoStart()
        fun goToNotification()
        fun goToViewContributionStar()
    }

    interface MainMenuHolderToParent {
        fun changeMenu()
        fun addMenu(menu: MainMenuModel)
    }

    interface SelectedMenuHolderToParent {
        fun deleteMenu(menu: MainMenuModel)
    }
}

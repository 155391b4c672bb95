/*
 * Loads the main screen's data (banners, app version, news and a merged menu) on IO coroutines and
 * hands results to the output callback on the main thread. Every request goes through
 * BaseController.baseCall with a client built from the session access token and the context cast
 * to Activity, so the context must be an Activity. The banner, version and news fetches report
 * only when statusAccessing is SUCCESS and isStatus is true. Menu loading fetches two lists in
 * parallel and then merges them with the menu order stored in SessionManager.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainInteractor(
    private val outputResponse:MainController.OutputResponse,
    private val context: Context
):MainController.Interactor{
    override fun getBannerOnDatabase() {
        CoroutineScope(Dispatchers.IO).launch {
            val model = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getBanners(),context as Activity)
            withContext(Dispatchers.Main){
                when (model.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (model.isStatus!!)
                            outputResponse.onSuccessGetBanner(model.data as ArrayList<BannerModel>)
                    }
                    // A timeout calls the same method again, which launches a fresh coroutine, so
                    // the request repeats until a status other than TIME_OUT comes back.
                    ConfigApp.TIME_OUT -> getBannerOnDatabase()
                    else -> ConfigApp.FAILED
                }
            }
        }
    }

    override fun getAppVersion() {
        CoroutineScope(Dispatchers.IO).launch {
            val model = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getAppVersion(),context as Activity)
            withContext(Dispatchers.Main){
                when (model.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (model.isStatus!!)
                            outputResponse.onSuccessGetAppVersion(model.data!!)
                    }
                    ConfigApp.TIME_OUT -> getAppVersion()
                    else -> ConfigApp.FAILED
                }
            }
        }
    }

    override fun getNews() {
        CoroutineScope(Dispatchers.IO).launch {
            val model = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getNewsAsync(1, 3),context as Activity)
            withContext(Dispatchers.Main){
                when (model.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (model.isStatus!!)
                            outputResponse.onSuccessGetNews(model.data as ArrayList<NewsModel>)
                    }
                    ConfigApp.TIME_OUT -> getNews()
                    else -> ConfigApp.FAILED
                }
            }
        }
    }

    override fun getMenu() {
        CoroutineScope(Dispatchers.IO).launch{
            val allMenu = ArrayList<MainMenuModel>()
            // Both requests run at the same time. Concatenating default before account keeps the
            // default entries first in allMenu.
            val defaultFetch = async { getDefaultMenu() }
            val accountFetch = async { getAccountMenu() }
            allMenu.addAll(elements = defaultFetch.await() + accountFetch.await())

            // First 8 entries go to the main menu, the rest to the other menu
            val isMainMenuEmpty : Boolean = SessionManager.mainMenu.isEmpty()
            // Only a first run with nothing stored saves this default split and gets an early
            // callback with it. Otherwise the UI waits for the merged result. With fewer than
            // 8 combined entries, all of them go to the main menu.
            if (isMainMenuEmpty) {
                SessionManager.saveMyMenu(allMenu.subList(0,minOf(8,allMenu.size)))
                SessionManager.saveOtherMenu(allMenu.subList(minOf(8,allMenu.size),allMenu.size))
            }

            withContext(Dispatchers.Main){
                if (isMainMenuEmpty) outputResponse.onSuccessGetMenu()
            }

            val mainMenu = ArrayList<MainMenuModel>()
            val otherMenu = ArrayList<MainMenuModel>()

            // Rebuild the saved menus from fresh data, matched by title
            for (i in SessionManager.mainMenu){
                // indexOf takes the first title match, so duplicate titles resolve to the earliest
                // fresh entry. Stored entries whose title no longer appears are dropped. For
                // example, stored [A, X] and fresh [A, B, C] give mainMenu [A].
                val index = allMenu.map { it.title }.indexOf(i.title)
                if (index!=-1) mainMenu.add(allMenu[index])
            }

            for (i in SessionManager.otherMenu){
                val index = allMenu.map { it.title }.indexOf(i.title)
                if (index!=-1) otherMenu.add(allMenu[index])
            }

            // Menus not placed in either list are appended to the other menu
            for (i in allMenu){
                // Continuing the example with nothing stored in the other menu, A is already
                // placed, so B and C are appended and otherMenu becomes [B, C].
                val index1 = mainMenu.map { it.title }.indexOf(i.title)
                val index2 = otherMenu.map { it.title }.indexOf(i.title)
                if (index1==-1 && index2==-1) otherMenu.add(i)
            }

            // Saves the menus rebuilt in the saved order.
            SessionManager.saveMyMenu(mainMenu)
            SessionManager.saveOtherMenu(otherMenu)

            withContext(Dispatchers.Main){
                // This fires on every run, so a first run with nothing stored gets two
                // onSuccessGetMenu callbacks, the early default split and then this rebuilt one.
                outputResponse.onSuccessGetMenu()
            }

        }
    }

    // Retries every 10 seconds until the request succeeds
    private suspend fun getDefaultMenu():ArrayList<MainMenuModel>{
        val model = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).getDefaultMenuAsync(),context as Activity)
        if (model.statusAccessing== ConfigApp.SUCCESS){
            // On success the payload is cast without checking isStatus, unlike the other fetches.
            return model.data as ArrayList<MainMenuModel>
        }
        delay(10000)
        // The cast passed to baseCall smart-casts context to Activity, which makes isDestroyed
        // available. Throwing CancellationException stops the retries once the Activity is gone,
        // and the await in getMenu rethrows it, which cancels that coroutine instead of failing
        // it.
        if (context.isDestroyed) throw CancellationException()
        // Each retry is a recursive suspend call that rebuilds the client, so an access token
        // refreshed in SessionManager meanwhile is picked up.
        return getDefaultMenu()

    }

    // Retries every 10 seconds until the request succeeds
    private suspend fun getAccountMenu():ArrayList<MainMenuModel>{
        val model = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).getOtherMenuAsync(),context as Activity)
        if (model.statusAccessing== ConfigApp.SUCCESS){
            return model.data as ArrayList<MainMenuModel>
        }
        delay(10000)
        // Same destroyed-Activity exit as the default menu fetch, so either pending menu request
        // ends the merge once the screen is destroyed.
        if (context.isDestroyed) throw CancellationException()
        return getAccountMenu()

    }
}

/*
 * Makes the screen's two network calls in coroutines on the main dispatcher, each with a client
 * built from the session's access token and run through BaseController.baseCall. The context must
 * be an Activity, because both calls cast it. getDetailNews reaches Response only on SUCCESS with
 * a true status. Timeouts and failures give no callback, so the view keeps its current state.
 * likeNews discards the result.
 */
package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsDetailInteractor(private val response: NewsDetailController.Response, private val context: Context) :
    NewsDetailController.Interactor {

    override fun getDetailNews(slug: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val getDetailNews = RestClient.getClient(SessionManager.accessToken).getNewsDetailAsync(slug)
            val result = BaseController.baseCall(getDetailNews, context as Activity)
            // Stops before calling back into a view whose activity closed while the request ran.
            if (context.isFinishing || context.isDestroyed) return@launch
            when (result.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (result.isStatus!!) {
                        response.successGetNewsDetail(result.data!!)
                    }
                }
                ConfigApp.TIME_OUT -> {

                }
                ConfigApp.FAILED -> {

                }
            }
        }
    }

    override fun likeNews(idNews: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val likeNews = RestClient.getClient(SessionManager.accessToken).likeNewsAsync(idNews)
            BaseController.baseCall(likeNews, context as Activity)
        }
    }
}

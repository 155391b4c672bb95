/*
 * Fetches news from the REST client in three loads: a paged list, one popular item and a chosen
 * set. Each load launches a coroutine, awaits BaseController.baseCall with the session access
 * token, then on the main dispatcher maps statusAccessing to a ResponseAPI callback. Only the
 * paged load keeps state (page and totalListing) across calls, and a timeout in any load repeats
 * the same call.
 */
package agent.metaproperty.com.app.activity.listNews

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListNewsInteractor(private val response: ListNewsController.ResponseAPI, private val context: Context) : ListNewsController.Interactor {

    /**
     * Counts the pages already requested; it is raised before each request and lowered again on a
     * timeout, so the retry asks for the same page.
     */
    private var page = 0
    /**
     * Starts at 1 so the first check (page 0 >= (1 + 19) / 20 = 1 is false) passes before any total is known.
     */
    private var totalListing = 1

    override fun getNews() {
        CoroutineScope(Dispatchers.Main).launch {
            // Stop once every page of the listing (20 per page) has been loaded
            if (page >= (totalListing + 19) / 20) {
                // With a total of 45 there are (45 + 19) / 20 = 3 pages, so calls return here once
                // page is 3 or more. An empty result lets the view clear its loading state.
                response.successGetNews(ArrayList())
                return@launch
            }
            page += 1
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getNewsAsync(page, 20), context as Activity)

            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (responseData.isStatus!!) {
                            response.successGetNews(responseData.data as ArrayList<NewsModel>)
                            // Set from the response after the callback. With a total of 45, the
                            // third successful call leaves page at 3, so the next getNews stops.
                            totalListing = responseData.total!!.toInt()
                        } else {
                            response.onFailedGetNews()
                        }
                    }

                    // Undoes the increment and calls getNews again, so the same page is requested
                    // until a status other than timeout comes back.
                    ConfigApp.TIME_OUT -> { page -= 1; getNews() }
                    ConfigApp.FAILED -> {
                        response.onFailedGetNews()
                    }
                }
            }
        }
    }

    override fun getPopularNewsByTotalView() {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getPopularNewsByTotalViewAsync(), context as Activity)

            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // Only the first element reaches the presenter; an unsuccessful or empty
                        // result produces no callback.
                        if (responseData.isStatus!! && !responseData.data!!.isEmpty()) {
                            response.successGetPopularNewsByTotalView(responseData.data!![0])
                        }
                    }

                    ConfigApp.TIME_OUT -> getPopularNewsByTotalView()
                    // Unlike getNews, failures here are silent and the view is not told.
                    ConfigApp.FAILED -> {
                    }
                }
            }
        }
    }

    override fun getChosenNews() {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getChosenNewsAsync(), context as Activity)

            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    // A false isStatus gives no callback and leaves the view untouched.
                    ConfigApp.SUCCESS -> if (responseData.isStatus!!) {
                        response.successGetChosenNews(responseData.data as ArrayList<NewsModel>)
                    }

                    ConfigApp.TIME_OUT -> getChosenNews()
                    ConfigApp.FAILED -> {
                    }
                }
            }
        }
    }

}

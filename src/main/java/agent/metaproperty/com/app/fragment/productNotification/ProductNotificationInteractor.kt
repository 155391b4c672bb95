/*
 * Runs the notification network calls in coroutines and reports results through the Response
 * callback or a Boolean lambda. Paging state lives in page and totalListing. A fetch advances page
 * before the request and steps it back on any failure, so the next call asks for the same page
 * again. Results are handled on the main dispatcher.
 */
package agent.metaproperty.com.app.fragment.productNotification

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.NotificationModel
import agent.metaproperty.com.utility.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductNotificationInteractor constructor(private val responseCallback: ProductNotificationInterface.Response) :
    ProductNotificationInterface.Interactor {

    /**
     * Last page requested; 0 means none yet.
     */
    private var page = 0
    /**
     * Total item count reported by the server; the starting value of 1 lets the first fetch
     * through, as (1 + 9) / 10 = 1 > 0.
     */
    private var totalListing = 1

    override fun getNotificationFromServer() {
        CoroutineScope(Dispatchers.IO).launch {
            // Stop once the next page lies past the last one (10 items per page)
            if ((totalListing + 9) / 10 <= page) {
                // Example: with totalListing 25 there are (25 + 9) / 10 = 3 pages, so once page is
                // 3 further calls return without a request.
                return@launch
            }
            page += 1
            val service = RestClient.getClient(SessionManager.accessToken)
            val defer = service.getNotification(page.toString())
            val responseData = BaseController.baseCall(defer)
            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // Only a true status updates the total and passes the page on; a false
                        // status is treated like a failure.
                        if (responseData.isStatus!!) {
                            totalListing = responseData.total!!.toInt()
                            responseCallback.successGetNotification(responseData.data as ArrayList<NotificationModel>)
                        } else {
                            page -= 1
                            responseCallback.failedGetNotification()
                        }
                    }
                    ConfigApp.FAILED -> {
                        page -= 1
                        responseCallback.failedGetNotification()
                    }
                    ConfigApp.TIME_OUT -> {
                        page -= 1
                        responseCallback.timeOutGetNotification()
                    }
                }
            }
        }
    }

    override fun readNotificationToServer(idNotification: String, response: (Boolean) -> Unit) {
        // Unlike the list fetch, this runs entirely on the main dispatcher; a successful read also
        // lowers the stored unread count by one.
        CoroutineScope(Dispatchers.Main).launch {
            val service = RestClient.getClient(SessionManager.accessToken)
            val defer = service.readNotification(idNotification)
            val responseData = BaseController.baseCall(defer)
            when (responseData.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseData.isStatus!!) {
                        SessionManager.saveUnreadNotification(SessionManager.unreadNotification - 1)
                        response(true)
                    } else {
                        response(false)
                    }
                }

                // Both failure and time out answer false, which makes the fragment revert its
                // optimistic read mark.
                ConfigApp.FAILED -> {
                    response(false)
                }
                ConfigApp.TIME_OUT -> {
                    response(false)
                }
            }
        }
    }

}

/*
 * Sends one "read all" request per call and reports the outcome to Response. typeFragment 0 calls
 * readAllInformation, and any other value calls readAllNotification. BaseController.baseCall turns
 * the call into a statusAccessing value, and each status is mapped to a callback. On success, the
 * sum of both unread totals from the answer is stored in SessionManager.
 */
package agent.metaproperty.com.app.activity.notification

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Marks every information (tab 0) or product notification (tab 1) as read and stores the unread
 * total the server answers with.
 */
class NotificationInteractor(private val response: NotificationInterface.Response) : NotificationInterface.Interactor {

    override fun readAllNotificationToServer(typeFragment: Int) {
        // Launched on the main dispatcher; baseCall suspends while awaiting, so the thread is not
        // blocked and the callbacks run on main.
        CoroutineScope(Dispatchers.Main).launch {
            val service = RestClient.getClient(SessionManager.accessToken)
            // Every value other than 0 uses the product endpoint.
            val defer = if (typeFragment == 0) service.readAllInformation() else service.readAllNotification()
            val result = BaseController.baseCall(defer)
            when (result.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    // An HTTP success with isStatus false or null is reported as a failure.
                    if (result.isStatus == true) {
                        result.data?.let {
                            // A missing total counts as 0; for example, 3 unread information and a
                            // null notification total store 3. If data is null, the stored count
                            // is left as it was, but success is still reported.
                            SessionManager.saveUnreadNotification((it.totalUnreadInformation ?: 0) + (it.totalUnreadNotification ?: 0))
                        }
                        response.successReadAllNotification(typeFragment)
                    } else {
                        response.failedReadAllNotification()
                    }
                }
                ConfigApp.FAILED -> response.failedReadAllNotification()
                // Any other status, such as LOADING, triggers no callback.
                ConfigApp.TIME_OUT -> response.timeOutReadAllNotification(typeFragment)
            }
        }
    }
}

/*
 * Runs the event-detail and join-event network calls on an IO coroutine and delivers their outcome
 * to Response on the main thread. Each call launches in its own new scope and passes the request
 * through BaseController.baseCall with the context cast to an Activity. It then maps the SUCCESS,
 * FAILED and TIME_OUT statuses onto callbacks.
 */
package agent.metaproperty.com.app.activity.eventDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventDetailInteractor(val response: EventDetailInterface.Response,val context: Context) : EventDetailInterface.Interactor {

    override fun getDetailEvent(eventId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // The detail request uses the client without an access token, while the join request
            // below passes the session token.
            val responseData = BaseController.baseCall(RestClient.getClient().getEventDetail(eventId), context as Activity)
            withContext(Dispatchers.Main) {
                // Any status other than these three produces no callback.
                when (responseData.statusAccessing) {
                    // On SUCCESS both isStatus and data must be non-null, because the !!
                    // assertions throw otherwise.
                    ConfigApp.SUCCESS -> {
                        // A SUCCESS whose isStatus is false is reported as a failed fetch.
                        if (responseData.isStatus!!)response.onSuccessGetDetail(responseData.data!!)
                        else response.onFailedGetDetail()
                    }
                    ConfigApp.FAILED -> response.onFailedGetDetail()
                    ConfigApp.TIME_OUT -> response.onTimeOutGetDetail()
                }
            }
        }
    }

    override fun joinEventToServer(idEvent: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).joinEvent(idEvent), context as Activity)
            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // A SUCCESS with a false isStatus passes the server message, which may be
                        // null, to the failure callback.
                        if(!responseData.isStatus!!){
                            response.onFailedJoinDetail(responseData.message)
                        }else{
                            response.onSuccessJoinEvent()
                        }
                    }
                    ConfigApp.TIME_OUT -> response.onTimeOutJoinEvent()
                    // A FAILED join is reported through the same onFailedGetDetail callback that
                    // the detail fetch uses.
                    ConfigApp.FAILED -> response.onFailedGetDetail()
                }
            }
        }
    }

}

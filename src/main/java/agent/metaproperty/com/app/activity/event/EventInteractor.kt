/*
 * Wraps four event requests. Each method launches a coroutine on the IO dispatcher, gets a
 * BaseDataApi from BaseController.baseCall, then switches to Main and maps statusAccessing
 * (SUCCESS, TIME_OUT or FAILED) to a Response callback. The three list methods share
 * onSuccessGetEvent, onTimeOutGetEvent and onFailedGetEvent, so the receiver cannot tell which
 * request produced a result. The methods share no state, and each call starts its own scope.
 */
package agent.metaproperty.com.app.activity.event

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs event requests on the IO dispatcher and reports each outcome to response on the main
 * thread, unless the screen is gone by then. context must be an Activity, because every call
 * casts it to one.
 */
class EventInteractor(private val response: EventInterface.Response, private val context : Context) : EventInterface.Interactor{

    /**
     * Fetches an event list. On SUCCESS with isStatus true, the list is cast to ArrayList and
     * passed on. With isStatus false, no callback fires at all.
     */
    override fun getEventToServer(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            lateinit var data : BaseDataApi<List<EventModel>>
            // SessionManager.accessToken is read when the coroutine runs, not when the method is
            // called.
            data = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getEvents(params), context as Activity)

            withContext(Dispatchers.Main!!) {
                // Drops the result if the Activity is finishing or destroyed, so no callback
                // reaches a screen that is closing or gone.
                if (context.isFinishing || context.isDestroyed) return@withContext
                if (data.statusAccessing == ConfigApp.SUCCESS) {
                    if(data.isStatus!!) {
                        response.onSuccessGetEvent(data.data as ArrayList<EventModel>)


                    }

                } else if (data.statusAccessing == ConfigApp.TIME_OUT) {
                    response.onTimeOutGetEvent()
                } else if (data.statusAccessing == ConfigApp.FAILED) {
                    response.onFailedGetEvent()

                }

            }
        }

    }

    /**
     * A successful join is silent. Only isStatus false, TIME_OUT or FAILED call back, and each
     * passes idEvent so the caller knows which event to roll back.
     */
    override fun registerToEventToServer(idEvent: String) {
        CoroutineScope(Dispatchers.IO).launch {
            lateinit var data : BaseDataApi<Any>
            data = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).joinEvent(idEvent), context as Activity)

            withContext(Dispatchers.Main!!) {
                if (context.isFinishing || context.isDestroyed) return@withContext
                if (data.statusAccessing == ConfigApp.SUCCESS) {
                    // Both a server-side refusal and a FAILED transport end in the same
                    // onFailedJoinEvent callback.
                    if (!data.isStatus!!) {
                        response.onFailedJoinEvent(idEvent)
                    }

                } else if (data.statusAccessing == ConfigApp.TIME_OUT) {
                    response.onTimeOutJoinEvent(idEvent)
                } else if (data.statusAccessing == ConfigApp.FAILED) {
                    response.onFailedJoinEvent(idEvent)
                }

            }
        }

    }

    override fun getMyEvent(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            lateinit var data : BaseDataApi<List<EventModel>>
            // Unlike the two methods above, this one calls getClient without the session token.
            data = BaseController.baseCall(RestClient.getClient().getMyEventAsync(params), context as Activity)

            withContext(Dispatchers.Main) {
                if (context.isFinishing || context.isDestroyed) return@withContext

                if (data.statusAccessing == ConfigApp.SUCCESS) {
                    // Comparing with true makes a null isStatus act like false, so a null isStatus
                    // reports nothing instead of throwing.
                    if (data.isStatus == true) {
                        response.onSuccessGetEvent(data.data as ArrayList<EventModel>)
                    }
                } else if (data.statusAccessing == ConfigApp.TIME_OUT) {
                    response.onTimeOutGetEvent()
                } else if (data.statusAccessing == ConfigApp.FAILED) {
                    response.onFailedGetEvent()
                }
            }
        }
    }

    /**
     * Follows the same flow as getMyEvent but against the history endpoint, and delivers through
     * the same get-event callbacks.
     */
    override fun getEventHistory(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.IO).launch {
            lateinit var data : BaseDataApi<List<EventModel>>
            data = BaseController.baseCall(RestClient.getClient().getEventHistoryAsync(params), context as Activity)

            withContext(Dispatchers.Main) {
                if (context.isFinishing || context.isDestroyed) return@withContext

                if (data.statusAccessing == ConfigApp.SUCCESS) {
                    if (data.isStatus == true) {
                        response.onSuccessGetEvent(data.data as ArrayList<EventModel>)
                    }
                } else if (data.statusAccessing == ConfigApp.TIME_OUT) {
                    response.onTimeOutGetEvent()
                } else if (data.statusAccessing == ConfigApp.FAILED) {
                    response.onFailedGetEvent()
                }
            }
        }
    }
}

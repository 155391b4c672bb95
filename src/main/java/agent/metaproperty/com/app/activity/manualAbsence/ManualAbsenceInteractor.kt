/*
 * Runs the two network requests of the manual absence screen on a background thread and reports
 * each outcome through the Response callbacks on the main thread. Each method builds a client with
 * the session access token and passes the call through BaseController.baseCall together with the
 * context cast to Activity. It then switches to Dispatchers.Main and branches on statusAccessing.
 * SUCCESS is split again by isStatus, while FAILED and TIME_OUT each map to their own callback.
 * The context given to the constructor must be an Activity, or the cast throws when a request
 * starts.
 */
package agent.metaproperty.com.app.activity.manualAbsence

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManualAbsenceInteractor(
    private val response: ManualAbsenceInterface.Response,
    private val context: Context
) : ManualAbsenceInterface.Interactor {
    override fun getContactAgent() {
        // Each call starts its own coroutine on the IO dispatcher; no reference to the scope is
        // kept, so nothing here cancels the job.
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getAgentContact(),
                context as Activity
            )
            // The callbacks end in view updates, so they are delivered on the main thread.
            withContext(Dispatchers.Main) {
                val statusAccessing = responseData.statusAccessing
                // SUCCESS only means the request completed, and isStatus then picks success or
                // failure. A status other than the three checked triggers no callback.
                if (statusAccessing == ConfigApp.SUCCESS) {
                    if (responseData.isStatus!!) {
                        // The element type of the list is not checked at runtime, so a payload of
                        // another shape fails only when an element is read.
                        @Suppress("UNCHECKED_CAST") val data =
                            responseData.data as ArrayList<ContactAgentModel>
                        response.onSuccessGetContactAgent(data)
                    } else {
                        response.onFailedGetContactAgent()
                    }
                } else if (statusAccessing == ConfigApp.FAILED) {
                    response.onFailedGetContactAgent()
                } else if (statusAccessing == ConfigApp.TIME_OUT) {
                    response.onTimeOutGetContactAgent()
                }
            }
        }
    }

    override fun absenceEvent(eventId: String, agentIdEncrypted: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).absenceEvent(eventId, agentIdEncrypted),
                context as Activity
            )
            withContext(Dispatchers.Main) {
                val statusAccessing = responseData.statusAccessing
                if (statusAccessing == ConfigApp.SUCCESS) {
                    if (responseData.isStatus!!) {
                        response.onSuccessAbsence()
                    } else {
                        response.onFailedAbsence()
                    }
                } else if (statusAccessing == ConfigApp.TIME_OUT) {
                    // The timeout callback receives the same eventId and encrypted agent id that
                    // were sent.
                    response.onTimeOutAbsence(eventId, agentIdEncrypted)
                } else if (statusAccessing == ConfigApp.FAILED) {
                    response.onFailedAbsence()
                }
            }
        }
    }
}

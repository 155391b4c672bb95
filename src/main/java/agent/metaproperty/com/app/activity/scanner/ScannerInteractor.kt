/*
 * Runs the scanner screen's attendance, office check-in, profile and follow requests on an IO
 * coroutine, then reports each outcome on the main thread. Each method wraps a RestClient call in
 * BaseController.baseCall, switches to Dispatchers.Main and branches on statusAccessing (SUCCESS,
 * TIME_OUT or FAILED). Results go either to the ScannerInterface.Response given to the constructor
 * or to a lambda passed with the call.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.AccountData
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every method casts context to Activity for baseCall, so the context must be an Activity.
 */
class ScannerInteractor(private val response : ScannerInterface.Response, private val context : Context) : ScannerInterface.Interactor{

    override fun absenceEvent(eventId : String, agentIdEncrypted : String) {
        CoroutineScope(Dispatchers.IO).launch {
            // Event attendance sends the session access token, while officeAbsence below calls
            // getClient() without one.
            val responseData: BaseDataApi<AccountData> = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).absenceEvent(eventId,agentIdEncrypted), context as Activity)

            withContext(Dispatchers.Main) {

                when(responseData.statusAccessing){

                    ConfigApp.SUCCESS -> {
                        // The !! operator requires isStatus to be non-null, and the cast requires
                        // data to be non-null when the status is true.
                        if(responseData.isStatus!!) response.onSuccessAbsence(responseData.data as AccountData)
                        else response.onFailedAbsence(responseData.message, responseData.data?.event)
                    }
                    // The same ids are handed back on timeout, so the response can repeat the
                    // request with them.
                    ConfigApp.TIME_OUT -> response.onTimeOutAbsence(eventId, agentIdEncrypted)
                    // A failed call and an unsuccessful status share onFailedAbsence, and event is
                    // null when data is missing.
                    ConfigApp.FAILED -> response.onFailedAbsence(responseData.message, responseData.data?.event)

                }
            }
        }
    }

    override fun officeAbsence(hashMap: HashMap<String, String>){
        CoroutineScope(Dispatchers.IO).launch {
            val responseData: BaseDataApi<BranchModel> = BaseController.baseCall(RestClient.getClient().sendOfficeAbsent(hashMap), context as Activity)

            withContext(Dispatchers.Main) {
                // Any status other than SUCCESS, including FAILED, is reported as a network
                // timeout.
                when(responseData.statusAccessing){
                    ConfigApp.SUCCESS -> {
                        // Missing data becomes an empty BranchModel, so both office callbacks
                        // receive a non-null model.
                        if(responseData.isStatus!!) response.onSuccessOfficeAbsence(responseData.data ?: BranchModel())
                        else response.onFailedOfficeAbsence(responseData.message, responseData.data ?: BranchModel())
                    }
                    else -> response.onNetWorkTimeOut()
                }
            }
        }
    }

    /**
     * The lambda parameter named response shadows the constructor's field inside this method.
     */
    override fun getAccountProfile(agentIdEncrypted: String, response: (AccountData) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData: BaseDataApi<AccountData> =
                BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getProfileAgentAsync(agentIdEncrypted), context as Activity)

            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // The callback runs only when the call succeeds and isStatus is true;
                        // every other case is dropped.
                        if (responseData.isStatus!!) response.invoke(responseData.data as AccountData)
                    }
                    // Time-out and failure are ignored here
                    ConfigApp.TIME_OUT -> {
                    }
                    ConfigApp.FAILED -> {
                    }
                }
            }
        }
    }

    override fun addAsFriend(agentId: String, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData: BaseDataApi<Any> =
                BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).followAgentAsync(agentId), context as Activity)
            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (responseData.isStatus!!) {

                            // The callback gets true only when the status is true and data is
                            // non-null.
                            response(responseData.data != null)
                        } else {

                            response(false)
                        }
                    }
                    ConfigApp.FAILED -> {
                        response(false)
                    }
                    // On timeout the callback is never invoked.
                    ConfigApp.TIME_OUT -> {
                    }
                }
            }

        }
    }
}

/*
 * Sends new or edited listing data to the REST API and reports the outcome to a ResponseAPI
 * listener. Each public method launches a coroutine on the IO dispatcher and builds a client with
 * the session access token. It passes the raw result through BaseController.baseCall, then
 * switches to the Main dispatcher before calling the listener. Post and update share
 * handleResponse. The stored context must be an Activity, because it is cast for baseCall.
 */
package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.addListing.AddListingResponseModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddListingInteractor(
    private val response: AddListingInterface.ResponseAPI,
    private val context: Context
) : AddListingInterface.Interactor {
    override fun updateDataAddListing(
        paramAddListing: HashMap<String, String>, condition: ArrayList<String>,
        isFinalSaving: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Works on a copy, so rewriting priceper leaves the caller's map unchanged.
            val data = HashMap<String, String>()
            data.putAll(paramAddListing)
            // The unit is rewritten only when the key is present; otherwise no priceper entry is
            // added.
            if (paramAddListing.containsKey("priceper")) {
                // Turns the unit text into a numeric code: "are" gives "2", "ha" gives "3", and
                // any other value gives "1", for example "m".
                data["priceper"] = when (paramAddListing["priceper"]) {
                    "are" -> "2"
                    "ha" -> "3"
                    else -> "1"
                }
            }
            val res = RestClient.getClient(SessionManager.accessToken)
                .updateListing(data, condition)
            // The cast throws ClassCastException if the context is not an Activity.
            handleResponse(
                BaseController.baseCall(
                    res, context as Activity
                ), isFinalSaving
            )
        }
    }

    /**
     * Does the same as updateDataAddListing, including the priceper conversion, but sends the data
     * through postListing.
     */
    override fun postDataAddListing(
        paramAddListing: HashMap<String, String>, condition: ArrayList<String>,
        isFinalSaving: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val data = HashMap<String, String>()
            data.putAll(paramAddListing)
            if (paramAddListing.containsKey("priceper")) {
                data["priceper"] = when (paramAddListing["priceper"]) {
                    "are" -> "2"
                    "ha" -> "3"
                    else -> "1"
                }
            }
            val res = RestClient.getClient(SessionManager.accessToken)
                .postListing(data, condition)
            handleResponse(
                BaseController.baseCall(
                    res, context as Activity
                ), isFinalSaving
            )
        }
    }

    override fun getListingDetail(listingId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val res = RestClient.getClient(SessionManager.accessToken)
                .getListingDetail(listingId)
            val responseData = BaseController.baseCall(res, context as Activity)
            withContext(Dispatchers.Main) {
                // Only a SUCCESS result reaches the listener; FAILED and TIME_OUT results do
                // nothing here.
                when {
                    responseData.statusAccessing == ConfigApp.SUCCESS -> response.onSuccessGetListingDetail(
                        responseData.data!!
                    )
                    responseData.statusAccessing == ConfigApp.FAILED -> {

                    }
                    responseData.statusAccessing == ConfigApp.TIME_OUT -> {

                    }
                }
            }
        }
    }

    /**
     * Marked suspend so it can switch from the IO coroutine to the Main dispatcher before the
     * listener runs.
     */
    private suspend fun handleResponse(
        responseData: BaseDataApi<AddListingResponseModel>,
        isFinalSaving: Boolean
    ) {
        withContext(Dispatchers.Main) {
            when {
                // If the response reports SUCCESS but its data is null, the !! throws instead of
                // calling the listener.
                responseData.statusAccessing == ConfigApp.SUCCESS -> response.onSuccessPostAddListing(
                    responseData.data!!.listingId.toString(), isFinalSaving
                )
                responseData.statusAccessing == ConfigApp.FAILED -> response.onFailedPostAddListing()
                responseData.statusAccessing == ConfigApp.TIME_OUT -> response.onTimeOutPostAddListing()
            }
        }
    }

}

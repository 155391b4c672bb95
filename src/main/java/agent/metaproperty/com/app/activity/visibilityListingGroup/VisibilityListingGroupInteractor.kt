/*
 * Runs the visibility save on a coroutine started on the main dispatcher, so the Response
 * callbacks run on the UI thread. Each call creates its own scope. Exactly one callback fires only
 * when the status is SUCCESS, FAILED or TIME_OUT.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sends the chosen groups and agents for a listing and reports success or failure back through response.
 */
class VisibilityListingGroupInteractor(
    private val response: VisibilityListingGroupInterface.Response,
    private val context: Context
) : VisibilityListingGroupInterface.Interactor {

    override fun setListingViewType(
        listingId: String,
        listingViewType: String,
        groupIds: ArrayList<String>,
        agentIds: ArrayList<String>
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.accessToken).setListingViewTypeGroupAsync(listingId, listingViewType, groupIds, agentIds)
            // The context passed to the constructor must be an Activity, or this cast throws.
            val res = BaseController.baseCall(api, context as Activity)
            when (res.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    // Success needs both an accessible call and isStatus true. A null isStatus
                    // throws here.
                    if (res.isStatus!!) {
                        response.successSetListingViewType()
                    } else {
                        response.failedSetListingViewType()
                    }
                }
                // FAILED and TIME_OUT are both reported as a plain failure, with no distinction.
                ConfigApp.FAILED -> response.failedSetListingViewType()
                ConfigApp.TIME_OUT -> response.failedSetListingViewType()
            }
        }
    }

}

/*
 * Runs three group requests through RestClient, each in a coroutine on the main dispatcher. Every
 * reply goes through BaseController.baseCall and then branches on statusAccessing. Only
 * ConfigApp.SUCCESS with isStatus true leads to a callback. Listing and delete results go to the
 * Response given in the constructor, while the selected-group result goes to the lambda the caller
 * passes in.
 */
package agent.metaproperty.com.app.fragment.selectGroup

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The context must be an Activity, because each request casts it before calling baseCall.
 */
class SelectGroupInteractor(private val response: SelectGroupController.Response, private val context: Context) :
    SelectGroupController.Interactor {
    override fun getListingGroup() {
        CoroutineScope(Dispatchers.Main).launch {
            RestClient.getClient(SessionManager.accessToken).getListingGroupAsync().apply {
                // The object baseCall returns carries statusAccessing, isStatus and data, which
                // the branches below read.
                val dataApi = BaseController.baseCall(this, context as Activity)
                when (dataApi.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // A success reply must carry isStatus, because !! throws on null; a false
                        // value sends no callback.
                        if (dataApi.isStatus!!) {
                            // Only ArrayList is checked by this cast at run time, not the
                            // GroupModel element type.
                            val data = dataApi.data as ArrayList<GroupModel>
                            response.successGetListingGroup(data)
                        }
                    }
                    ConfigApp.FAILED -> {

                    }
                    ConfigApp.TIME_OUT -> {

                    }
                }
            }
        }
    }

    override fun deleteGroup(groupId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            RestClient.getClient(SessionManager.accessToken).deleteGroupAsync(groupId).apply {
                val dataApi = BaseController.baseCall(this, context as Activity)
                when (dataApi.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (dataApi.isStatus!!) {
                            // This passes on the groupId that was requested rather than one read
                            // from the reply, so the presenter can remove that group from the
                            // view.
                            response.successDeleteGroup(groupId)
                        }
                    }
                    ConfigApp.FAILED -> {

                    }
                    ConfigApp.TIME_OUT -> {

                    }
                }
            }
        }
    }

    /**
     * This response parameter shadows the constructor's Response, so this result goes only to the
     * caller's lambda.
     */
    override fun getSelectedGroup(listingId: String, response: (ArrayList<GroupModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            RestClient.getClient(SessionManager.accessToken).getGroupListingByIdListingAsync(listingId).apply {
                val dataApi = BaseController.baseCall(this, context as Activity)
                when (dataApi.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (dataApi.isStatus!!) {
                            val data = dataApi.data as ArrayList<GroupModel>
                            response(data)
                        }
                    }
                    ConfigApp.TIME_OUT -> {

                    }
                    ConfigApp.FAILED -> {

                    }
                }
            }
        }
    }

}

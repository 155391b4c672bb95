/*
 * Fetches the agent contact list and creates or updates a listing group against the remote API,
 * reporting each outcome to a CreateListingGroupController.Response. Each method starts its own
 * coroutine on the main dispatcher, builds a client from the session access token, runs the
 * request through baseCall, and branches on statusAccessing (SUCCESS, TIME_OUT, FAILED) and then
 * on isStatus. The context must be an Activity, because every call casts it before passing it to
 * baseCall.
 */
package agent.metaproperty.com.app.fragment.createListingGroup

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController.baseCall
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; results leave only through the response callbacks.
 */
class CreateListingGroupInteractor(private val response : CreateListingGroupController.Response, private val context: Context) : CreateListingGroupController.Interactor {
    override fun getContactAgent() {
        CoroutineScope(Dispatchers.Main).launch {
            val request = RestClient.getClient(SessionManager.accessToken).getAgentContact()

            // The cast to Activity throws if the context is anything else.
            val baseDataApi = baseCall(request,context as Activity) as BaseDataApi<ArrayList<ContactAgentModel>>

            if(baseDataApi.statusAccessing == ConfigApp.SUCCESS){
                // isStatus must be non-null on SUCCESS, since !! throws otherwise.
                baseDataApi.isStatus!!.let {status->
                    if(status){
                        val data = baseDataApi.data!!
                        // drop the logged-in agent from the contact list
                        val indexOfDuplicate = data.map {
                            // Ids are compared as strings, so with agent ids [3, 7, 9] and a
                            // session agentId of "7", index 1 is found and the list becomes [3,
                            // 9].
                            it.agentId.toString()
                        }.indexOf(SessionManager.agentId)

                        if (indexOfDuplicate != -1) {
                            // Only the first matching entry is removed, because indexOf stops at
                            // the first match.
                            data.removeAt(indexOfDuplicate)
                        }

                        // A false status, a timeout or a failure sends no callback, so the view is
                        // left waiting in those cases.
                        response.successGetContact(data)
                    }
                }

            }else if(baseDataApi.statusAccessing == ConfigApp.TIME_OUT){

            }else if(baseDataApi.statusAccessing == ConfigApp.FAILED){

            }
        }
    }

    override fun createGroup(groupName: String, agentIds: ArrayList<Int>) {
        CoroutineScope(Dispatchers.Main).launch {
            val request = RestClient.getClient(SessionManager.accessToken)
                .createListingGroupAsync(groupName = groupName, listAgent = agentIds)

            // The result is left uncast here, and data is read with a safe call below.
            val baseDataApi = baseCall(request,context as Activity)

            if(baseDataApi.statusAccessing == ConfigApp.SUCCESS){
                baseDataApi.isStatus!!.let {status->
                    if(status){
                        val groupModel = GroupModel().apply {
                            this.groupName = groupName
                            // The new id comes from the server reply and stays null if the reply
                            // has no data.
                            this.groupId = baseDataApi.data?.groupId
                            // Integer ids are stored as strings, so [4, 12] becomes ["4", "12"].
                            this.listAgentIdArr = ArrayList<String>().apply {
                                this.addAll(agentIds.map {
                                    it.toString()
                                })
                            }
                        }

                        response.successCreateGroup(groupModel)

                    }else{
                        // A false status and a FAILED call both end in the same failure callback.
                        response.failedCreateGroup()
                    }
                }
            }else if(baseDataApi.statusAccessing == ConfigApp.TIME_OUT){
                response.timeOutCreateGroup()
            }else if(baseDataApi.statusAccessing == ConfigApp.FAILED){
                response.failedCreateGroup()
            }
        }
    }

    override fun updateGroup(groupId: String, groupName: String, agentIds: ArrayList<Int>) {
        CoroutineScope(Dispatchers.Main).launch {
            val request = RestClient.getClient(SessionManager.accessToken)
                .updateListingGroupAsync(slug = groupId, groupName = groupName, listAgent = agentIds)

            // The groupId passed as the slug must be numeric, because it is parsed with toInt
            // below and a non-numeric value throws.
            val baseDataApi = baseCall(request,context as Activity) as BaseDataApi<Any>

            if(baseDataApi.statusAccessing == ConfigApp.SUCCESS){
                baseDataApi.isStatus!!.let {status->
                    if(status){
                        val groupModel = GroupModel().apply {
                                this.groupName = groupName
                                this.groupId = groupId.toInt()
                                this.listAgentIdArr = arrayListOf<String>().apply {
                                    this.addAll(agentIds.map {
                                            it.toString()
                                    })
                                }
                            Log.d("update group", "listing ${this.groupId} dan ${this.listAgentIdArr?.size}")
                            }
                        response.successUpdateGroup(groupModel)

                    }else{
                        // Update failures and timeouts reuse the create-group callbacks, so the
                        // view cannot tell which action failed.
                        response.failedCreateGroup()
                    }
                }
            }else if(baseDataApi.statusAccessing == ConfigApp.TIME_OUT){
                response.timeOutCreateGroup()
            }else if(baseDataApi.statusAccessing == ConfigApp.FAILED){
                response.failedCreateGroup()
            }
        }
    }

}

/*
 * Loads the filter screen's server data: branches with their locations, categories, the listing
 * count for a set of filter parameters, and agent contacts. Each method starts its own main-thread
 * coroutine and sends the request through BaseController.baseCall with the context as an Activity.
 * If that Activity is finishing or destroyed when the result arrives, the result is dropped.
 * Otherwise the code branches on statusAccessing. On success, the models are turned into parallel
 * string lists for the Response callbacks; agent contacts go instead to the lambda the caller
 * passes in.
 */
package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The context must be an Activity, because every method casts it to one before the request.
 */
class FilterInteractor(
    private val responseBack: FilterInterface.Response,
    private val context: Context
) : FilterInterface.Interactor {
    override fun getBranchAndLocationToServer() {
        // Each call creates its own Main scope. Nothing keeps it, so it is not cancelled when the
        // screen goes away; its answer then reaches no callback.
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getBranch()
            // The cast is unchecked because of type erasure, so a payload of another element type
            // fails only when its elements are read.
            val response = BaseController.baseCall(
                call,
                context as Activity
            ) as BaseDataApi<ArrayList<BranchModel>>
            // The earlier `as Activity` smart-casts context, and that is what allows isFinishing
            // and isDestroyed to be read here.
            if (context.isFinishing || context.isDestroyed) return@launch

            when (response.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    // A null isStatus or data throws inside the coroutine. When success comes with
                    // an empty list, no callback is made at all.
                    if (response.isStatus!!) {
                        if (response.data!!.isNotEmpty()) {
                            val mBranch = arrayListOf<String>()
                            val mLocation = arrayListOf<String>()
                            val mLocationId = arrayListOf<String>()
                            // Index 0 of all three lists is a "Semua" entry with id "0", so branch
                            // k from the server sits at index k+1. For example, two branches give
                            // three lists of size 3.
                            mBranch.add("Semua")
                            mLocation.add("Semua")
                            mLocationId.add("0")

                            //set data response api
                            response.data!!.forEach {
                                // A null branch name becomes "", which keeps the lists the same
                                // length. A null province becomes the text "null" through
                                // toString.
                                mBranch.add(it.branchName ?: "")
                                mLocation.add(it.province.toString())
                                mLocationId.add(it.id.toString())
                            }
                            responseBack.onSuccessGetBranchAndLocation(mBranch, mLocation, mLocationId)
                        }
                    }
                }

                ConfigApp.TIME_OUT -> {
                    // A timeout is reported as a failure.
                    responseBack.onFailedGetBranchAndLocation()
                }

                ConfigApp.FAILED -> {
                    responseBack.onFailedGetBranchAndLocation()
                }
            }
        }
    }

    override fun getTotalListingFilter(param: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getListingFilter(
                "0", "0", param
            )
            val response = BaseController.baseCall(
                call,
                context as Activity
            ) as BaseDataApi<String>
            if (context.isFinishing || context.isDestroyed) return@launch

            when (response.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (response.isStatus!! ) {
                        // Called only when isStatus is true; total!! throws if the server sent no
                        // total.
                        responseBack.onSuccessGetTotalListingFilter(response.total!!)
                    }
                }

                ConfigApp.TIME_OUT -> {
                    // Both timeout and failure here use the branch-and-location failure callback.
                    responseBack.onFailedGetBranchAndLocation()
                }

                ConfigApp.FAILED -> {
                    responseBack.onFailedGetBranchAndLocation()
                }
            }
        }
    }

    override fun getCategory() {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getCategoryAsync()
            val response = BaseController.baseCall(
                call,
                context as Activity
            ) as BaseDataApi<ArrayList<CategoryModel>>
            if (context.isFinishing || context.isDestroyed) return@launch

            when (response.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (response.isStatus!!) {
                        // Unlike branches, no leading entry is added, so category i and its id
                        // share index i. An empty list sends nothing.
                        if (response.data!!.isNotEmpty()) {
                            val mCategory = arrayListOf<String>()
                            val mCategoryId = arrayListOf<String>()

                            //set data response api
                            response.data!!.forEach {
                                mCategory.add(it.categoryDesc ?: "")
                                mCategoryId.add(it.id.toString())
                            }
                            responseBack.onSuccessGetCategory(mCategory, mCategoryId)
                        }
                    }
                }

                ConfigApp.TIME_OUT -> {
                    responseBack.onFailedGetBranchAndLocation()
                }

                ConfigApp.FAILED -> {
                    responseBack.onFailedGetBranchAndLocation()
                }
            }
        }
    }

    /**
     * The result goes to the response lambda, not to responseBack.
     */
    override fun getAgentContact(branchId: String, response: (agent: ArrayList<ContactAgentModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getAgentContact(branchId)
            val responses = BaseController.baseCall(call, context as Activity) as BaseDataApi<ArrayList<ContactAgentModel>>
            if (context.isFinishing || context.isDestroyed) return@launch
            when (responses.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responses.isStatus!!) {
                        // A contact with agentId 0 is put first in the server's own list, which
                        // moves real agents to index 1 and up. For example, three agents give a
                        // list of four.
                        val agent = ContactAgentModel()
                        agent.agentId = 0
                        responses.data!!.add(0, agent)

                        response(responses.data!!)
                    }
                }

                // The lambda is not called for FAILED or TIME_OUT, so callers hear back only on a
                // successful call with a true status.
                ConfigApp.FAILED -> {
                }

                ConfigApp.TIME_OUT -> {
                }
            }
        }
    }
}

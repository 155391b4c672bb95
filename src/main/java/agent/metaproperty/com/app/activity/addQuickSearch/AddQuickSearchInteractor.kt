/*
 * Loads branch/location data, categories and agent contacts from the REST client, each in its own
 * main-thread coroutine. Branch and category results are flattened into parallel string lists and
 * passed to the Response given at construction. Contacts go back through the caller's lambda
 * instead. Each request ends silently when the hosting Activity is finishing or destroyed. The
 * branch and category requests call themselves again on timeout.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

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

/**
 * The context must be an Activity, because every request casts it to one.
 */
class AddQuickSearchInteractor(private val responseBack: AddQuickSearchController.Response,
        private val context: Context) : AddQuickSearchController.Interactor {
    override fun getBranchAndLocationToServer() {
        CoroutineScope(Dispatchers.Main).launch {
            val dataResponse = BaseController.baseCall(RestClient.getClient
                    (SessionManager.accessToken).getBranch(), context as Activity)
            // Results are dropped once the screen is closing, so no callback reaches a finished
            // Activity.
            if (context.isFinishing || context.isDestroyed) return@launch
            when (dataResponse.statusAccessing) {
                // Only SUCCESS with a true status and non-empty data reaches responseBack; any
                // other outcome except a timeout produces no callback.
                ConfigApp.SUCCESS -> when (dataResponse.isStatus!!) {
                    true -> {
                        when {
                            dataResponse.data!!.isNotEmpty() -> {
                                // The three lists grow together, so they stay aligned: two server
                                // records give lists of size 3, with record i at index i+1 and the
                                // heading entry at index 0 with id "0".
                                val branch = arrayListOf<String>()
                                val location = arrayListOf<String>()
                                var locationID = arrayListOf<String>()
                                // First entry stands for "all branches"
                                branch.add("Semua")
                                location.add("Semua")
                                locationID.add("0")

                                dataResponse.data!!.forEach {
                                    // A missing branch name becomes an empty string rather than
                                    // being skipped, which keeps the indices aligned.
                                    branch.add(it.branchName ?: "")
                                    location.add(it.province.toString())
                                    locationID.add(it.id.toString())
                                }

                                responseBack.onSuccessGetBranchAndLocation(branch, location, locationID)
                            }
                        }
                    }
                    false -> {}
                }
                ConfigApp.TIME_OUT -> {
                    // A timeout sends the same request again from a new coroutine, and keeps doing
                    // so until a non-timeout result arrives or the screen is gone.
                    getBranchAndLocationToServer()
                }
            }
        }

    }

    /**
     * Unlike branches, categories get no leading entry, so index 0 is the first server record.
     */
    override fun getCategory() {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(RestClient.getClient
                    (SessionManager.accessToken).getCategoryAsync(), context as Activity)
            if (context.isFinishing || context.isDestroyed) return@launch
            when (response.statusAccessing) {
                ConfigApp.SUCCESS -> when (response.isStatus!!) {
                    true -> when {
                        // Empty data falls through the when without a callback.
                        response.data!!.isNotEmpty() -> {
                            var category = arrayListOf<String>()
                            var categoryID = arrayListOf<String>()
                            response.data!!.forEach {
                                category.add(it.categoryDesc ?: "")
                                categoryID.add(it.id.toString())

                            }

                            responseBack.onSuccessGetCategory(category, categoryID)


                        }
                    }
                    false -> {}
                }
                ConfigApp.TIME_OUT -> {
                    // Retries the same way as the branch request.
                    getCategory()
                }
            }
        }

    }

    override fun getAgentContact(response: (ArrayList<ContactAgentModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val dataResponse = BaseController.baseCall(RestClient.getClient
                    (SessionManager.accessToken).getAgentContact(), context as Activity)
            if (context.isFinishing || context.isDestroyed) return@launch
            when (dataResponse.statusAccessing) {
                ConfigApp.SUCCESS -> when (dataResponse.isStatus!!) {
                    true -> {
                        // Placeholder entry with id 0 heads the list
                        val all = ContactAgentModel()
                        all.agentId = 0
                        // The heading entry is inserted into the response's own list, so three
                        // server contacts become four, with the placeholder at index 0.
                        val data = dataResponse.data as ArrayList<ContactAgentModel>
                        data.add(0, all)
                        response(data)
                    }
                    false -> {}
                }
                // Failure and timeout end with no call to the lambda, and this request is not
                // retried.
                ConfigApp.FAILED -> {
                }
                ConfigApp.TIME_OUT -> {
                }
            }
        }

    }


}

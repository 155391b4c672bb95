/*
 * Loads category and branch lists and posts a new hot buyer over the REST client, authenticating
 * with the session's access token. The two list loads run on the Main dispatcher and return data
 * through a lambda from the caller. The post runs on IO and reports its outcome through the
 * Response passed to the constructor. Every call passes context to BaseController.baseCall cast as
 * Activity, so the constructor needs an Activity.
 */
package agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddHotBuyerInteractor(
    private val response: AddHotBuyerInterface.Response,
    private val context: Context
) : AddHotBuyerInterface.Interactor {

    /**
     * The callback runs only when the call succeeds and isStatus is true. On time-out or failure
     * the caller receives nothing. isStatus must be non-null whenever the status is SUCCESS.
     */
    override fun getCategory(response: (ArrayList<CategoryModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val apiResponse = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getCategoryAsync(),
                context as Activity
            )
            when (apiResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (apiResponse.isStatus!!) {
                        // The cast is unchecked: erasure means element types are not verified
                        // here.
                        val listData = apiResponse.data as ArrayList<CategoryModel>
                        response(listData)
                    }
                }
                ConfigApp.TIME_OUT -> {

                }
                ConfigApp.FAILED -> {

                }
            }
        }
    }

    /**
     * Follows the same flow as getCategory, but requests branches instead of categories.
     */
    override fun getBranch(response: (ArrayList<BranchModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val apiResponse = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getBranch(),
                context as Activity
            )
            when (apiResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (apiResponse.isStatus!!) {
                        val listData = apiResponse.data as ArrayList<BranchModel>
                        response(listData)
                    }
                }
                ConfigApp.TIME_OUT -> {

                }
                ConfigApp.FAILED -> {

                }
            }
        }
    }

    override fun postHotBuyer(param: HashMap<String, String>) {
        // Starts on the IO dispatcher; every callback is switched to Main, since each one touches views.
        CoroutineScope(Dispatchers.IO).launch {
            val apiResponse = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).addHotBuyer(param),
                context as Activity
            )
            // Unlike the list loads, each outcome is reported. A SUCCESS whose isStatus is false
            // calls none of the three callbacks.
            when (apiResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    withContext(Dispatchers.Main) {
                        if (apiResponse.isStatus!!) {
                            response.onSuccessPostHotBuyer()
                        }
                    }
                }
                ConfigApp.FAILED -> withContext(Dispatchers.Main) {
                    response.onFailedPostHotBuyer()
                }
                ConfigApp.TIME_OUT -> withContext(Dispatchers.Main) {
                    response.onTimeOutPostHotBuyer()
                }
            }
        }
    }
}

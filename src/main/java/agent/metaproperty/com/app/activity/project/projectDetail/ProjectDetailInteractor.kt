/*
 * Runs the project detail and favorite requests on main-thread coroutines and passes successful
 * detail results to the Response it was built with. The context must be an Activity, because both
 * calls cast it before handing it to BaseController.baseCall.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectDetailInteractor(private val output : ProjectDetailController.Response, private val context: Context) :
    ProjectDetailController.Interactor {

    override fun getProjectDetail(params: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val getProjectDetailAsync = RestClient.getClient().getDetailProjectAsync(params)
            val response = BaseController.baseCall(getProjectDetailAsync, context as Activity)
            // Drops the result if the screen closed while the request was in flight, so no update
            // reaches a finishing or destroyed activity.
            if (context.isFinishing || context.isDestroyed) return@launch

            // A failed status or null data ends the call silently, so the view gets no callback.
            if (response.statusAccessing == ConfigApp.SUCCESS) {
                val data = response.data
                if (data != null) {
                    output.onSuccessGetProjectDetail(data)
                }
            }
        }
    }

    override fun setFavorite(id: Int) {
        // Nothing from this request is passed on to output.
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient().favoriteProject(id)

            val response = BaseController.baseCall(call, context as Activity)

            // The response status is read but not acted upon
            if (response.statusAccessing == ConfigApp.TIME_OUT) {
            }
        }
    }
}

/*
 * Sends a report for the current project with the given parameters and, on success, hides the
 * loading view and shows the success message.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient

import android.view.View

suspend fun sendReportListing(info: ProjectDetailContentHolder.Info, params: HashMap<String, Any>) {
    // projectId!! throws before any request is made if the project has no id.
    val apiCall = BaseController.baseCall(
        RestClient.getClient().sendReportProjectAsync(info.holder.projectData.projectId!!, params),
        info.holder.context
    )

    var isSuccess = false

    apiCall.let { baseApi ->
        if (baseApi.statusAccessing == ConfigApp.SUCCESS) {
            isSuccess = true
        }
    }

    if (isSuccess) {
        info.holder.view.loadingViewConfiguration(View.GONE)
        info.holder.view.showSuccessReportProject()
    }
}

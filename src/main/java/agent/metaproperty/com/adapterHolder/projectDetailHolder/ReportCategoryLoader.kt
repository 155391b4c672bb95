/*
 * Fetches the report categories, fills the shared category adapter with them, and opens the report
 * dialog if the user tapped report before they arrived.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ReportCategoryModel

import android.view.View

suspend fun loadReportCategory(info: ProjectDetailContentHolder.Info) {
    val baseApi = BaseController.baseCall(RestClient.getClient().getProjectReportAsync(), info.holder.context)
    // On a non-success status or null data nothing is added, and reportPressed is left set.
    if (baseApi.statusAccessing == ConfigApp.SUCCESS) {

        baseApi.data?.let { listReport ->
            info.categoryAdapter.addAll(listReport as MutableList<ReportCategoryModel>)

            // The user already asked to report while categories were loading
            if (info.reportPressed) {
                info.reportPressed = false
                info.holder.view.loadingViewConfiguration(View.GONE)
                info.showReportDialog()
            }
        }
    }
}

/*
 * Fetches report categories from the REST client inside a main-dispatcher coroutine. Only when the
 * status equals ConfigApp.SUCCESS and data is non-null is the list handed to Response. Otherwise
 * no callback is made.
 */
package agent.metaproperty.com.app.fragment.reportReason

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ReportCategoryModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportReasonInteractor(private val response: ReportReasonController.Response):ReportReasonController.Interactor {

    override fun getReportReason() {

        // A new scope is created for each call and no reference is kept, so the request cannot be
        // cancelled from here.
        CoroutineScope(Dispatchers.Main).launch {

            val service = RestClient.getClient().getReportCategory()

            val result = BaseController.baseCall(service)

            if (result.statusAccessing == ConfigApp.SUCCESS) {

                result.data?.let {
                    response.successGetReportReason(it as ArrayList<ReportCategoryModel>)
                }

            }

        }

    }

}

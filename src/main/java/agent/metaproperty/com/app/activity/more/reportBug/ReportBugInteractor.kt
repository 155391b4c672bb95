/*
 * Sends the bug-report parameters to the server and turns the returned status into a callback on
 * the presenter.
 */
package agent.metaproperty.com.app.activity.more.reportBug

import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.constant.ConfigApp
import android.app.Activity
import android.content.Context
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportBugInteractor(private val output: ReportBugController.InteractorOutput, private val context: Context) : ReportBugController.Interactor {

    override fun sendReportBug(params: HashMap<String, String>) {
        // The coroutine runs on the main dispatcher, so the callbacks, and the view updates they
        // trigger, happen on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val baseData = BaseController.baseCall(
                RestClient.getClient().sendBug(params),
                context as Activity
            )
            baseData.let {
                // Only these three statuses lead to a callback.
                when(it.statusAccessing) {
                    ConfigApp.SUCCESS -> output.onSuccessSendReportBug()
                    ConfigApp.TIME_OUT -> output.onTimeOutSendReportBug()
                    ConfigApp.FAILED -> output.onFailedSendReportBug()
                }
            }
        }
    }
}

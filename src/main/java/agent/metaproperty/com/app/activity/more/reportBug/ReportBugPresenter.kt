/*
 * Turns the typed message into request parameters for the interactor and forwards the interactor's
 * outcome to the view. It acts as both the view's presenter and the interactor's output.
 */
package agent.metaproperty.com.app.activity.more.reportBug

import android.content.Context
import android.os.Build
import android.util.Log
import java.util.HashMap

class ReportBugPresenter(private val view: ReportBugController.View) : ReportBugController.Presenter,
    ReportBugController.InteractorOutput {

    /**
     * The view passed in must also be a Context, normally the activity, or construction fails on
     * this cast.
     */
    private val interactor: ReportBugController.Interactor = ReportBugInteractor(this, view as Context)

    override fun sendReportBug(message: String) {
        interactor.sendReportBug(reportBugParams(message))
    }

    private fun reportBugParams(message: String) : HashMap<String,String> {
        val params = HashMap<String,String>().apply {
            // Joins manufacturer, model, SDK level and a fixed app version into one line; for
            // example, SDK level 33 yields "Android SDK Version = 33".
            val deviceInformation: String = "MERK = " + Build.MANUFACTURER + " (" + Build.MODEL + "), " +
                    "Android SDK Version = " + Build.VERSION.SDK_INT + ", " +
                    "Application Version = 1.0.79 (79)"

            // The request always carries these three keys.
            put("message", message)
            put("device", "ANDROID")
            put("device_information", deviceInformation)

            Log.d("report bug", deviceInformation)
        }
        return params
    }

    override fun onSuccessSendReportBug() = view.onSuccessSendReportBug()
    /**
     * Forwards the outcome unchanged; only the method name differs from the view's
     * onFailureSendReportBug.
     */
    override fun onFailedSendReportBug() = view.onFailureSendReportBug()
    override fun onTimeOutSendReportBug() = view.onTimeOutSendReportBug()
}

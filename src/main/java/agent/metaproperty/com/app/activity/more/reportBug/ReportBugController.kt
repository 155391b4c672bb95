/*
 * Declares the contracts between the report-bug screen, presenter and interactor. The view gets
 * one callback per request outcome, the presenter takes the raw message, and the interactor takes
 * a parameter map and reports back through InteractorOutput. Router has no members.
 */
package agent.metaproperty.com.app.activity.more.reportBug

import java.util.HashMap

class ReportBugController {
    interface View {
        fun onSuccessSendReportBug()
        fun onFailureSendReportBug()
        fun onTimeOutSendReportBug()
    }

    interface Presenter {
        fun sendReportBug(message: String)
    }

    interface Interactor {
        fun sendReportBug(params: HashMap<String, String>)
    }

    interface Router {

    }

    interface InteractorOutput {
        fun onSuccessSendReportBug()
        fun onFailedSendReportBug()
        fun onTimeOutSendReportBug()
    }
}

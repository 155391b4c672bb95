/*
 * Declares the contracts for the report-reason screen. The presenter and interactor start the
 * fetch, Response carries categories back toward the view, and HolderToParent passes a tapped row
 * upward.
 */
package agent.metaproperty.com.app.fragment.reportReason

import agent.metaproperty.com.model.ReportCategoryModel

class ReportReasonController {

    interface View {

        fun setDataReasonReport(data:ArrayList<ReportCategoryModel>)
    }

    interface Presenter {

        fun getReportReason()

    }

    interface  Interactor{

        fun getReportReason()
    }

    interface Response{

        fun successGetReportReason(data:ArrayList<ReportCategoryModel>)
    }

    interface HolderToParent{

        fun selectReportReason(report: ReportCategoryModel)
    }
}

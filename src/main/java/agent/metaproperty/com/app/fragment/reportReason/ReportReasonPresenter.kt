/*
 * Relays between view and interactor. A load request goes straight to the interactor, which is
 * built with this presenter as its Response, and returned categories go straight to the view.
 */
package agent.metaproperty.com.app.fragment.reportReason

import agent.metaproperty.com.model.ReportCategoryModel

class ReportReasonPresenter(private val view:ReportReasonController.View)
    :ReportReasonController.Response,ReportReasonController.Presenter{

    private val interactor: ReportReasonController.Interactor = ReportReasonInteractor(this)


    override fun getReportReason() {

        interactor.getReportReason()

    }

    override fun successGetReportReason(data: ArrayList<ReportCategoryModel>) {

        view.setDataReasonReport(data)

    }
}

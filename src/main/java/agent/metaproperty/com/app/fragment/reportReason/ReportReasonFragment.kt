/*
 * Shows report categories in a vertical list and passes a picked category to the hosting activity.
 * When the view is created, it attaches a lazily built adapter and asks the presenter to load
 * categories. The presenter later calls setDataReasonReport, which appends the loaded categories
 * to the adapter.
 */
package agent.metaproperty.com.app.fragment.reportReason

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ReportReasonHolder
import agent.metaproperty.com.app.activity.report.ReportActivity
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReportReasonFragment:BaseFragment(),ReportReasonController.View,ReportReasonController.HolderToParent{

    private val presenter: ReportReasonController.Presenter = ReportReasonPresenter(this)
    /**
     * Built on first use, so the fragment must already be attached to an activity. The row holder
     * gets this fragment as HolderToParent, so row taps come back to selectReportReason.
     */
    private val adapter: GenericAdapter<ReportCategoryModel> by lazy {
        GenericAdapter(
                ReportReasonHolder(activity!!,this)
        )
    }

    override fun selectReportReason(report: ReportCategoryModel) {

        // The cast assumes the host is a ReportActivity. The null check drops taps that arrive
        // after the fragment has detached.
        if(activity!= null){
            (activity as ReportActivity).selectReportReason(report)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_report_reason, container, false)
    }

    override fun setDataReasonReport(data: ArrayList<ReportCategoryModel>) {
        // Appends to whatever the adapter already holds; nothing clears it first.
        adapter.addAll(data)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvReason).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rvReason).adapter = adapter

        presenter.getReportReason()

    }

}

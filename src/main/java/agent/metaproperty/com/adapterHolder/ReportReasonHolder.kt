/*
 * Lists report reasons as one-type rows and passes the tapped ReportCategoryModel to the
 * report-reason controller's HolderToParent. The view type is always GenericAdapter.ITEM, so
 * getViewHolder ignores viewType. bindToHolder casts the holder and the model before delegating to
 * Item.setData, and it throws ClassCastException if either type differs.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.reportReason.ReportReasonController
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ReportReasonHolder(private val context: Context, val parent: ReportReasonController.HolderToParent) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context).inflate(R.layout.rv_item_report_reason, parent, false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        (holder as Item).setData(data as ReportCategoryModel)
    }

    /**
     * No-op: this list has no video items or paging.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val tvReason: TextView = view.findViewById(R.id.tvReason)

        /**
         * The listener is reset on every bind, so a recycled row forwards the model it now
         * displays, not the one it was created for.
         */
        fun setData(data: ReportCategoryModel) {
            tvReason.text = data.categoryName
            itemView.setOnClickListener {
                parent.selectReportReason(data)
            }
        }
    }
}

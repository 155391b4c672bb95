/*
 * Shows report categories as single-type rows whose tap reports the chosen category to a
 * listing-detail AdapterEvent. getItemViewType always returns GenericAdapter.ITEM, so
 * getViewHolder inflates one row layout whatever type it is given. bindToHolder fills the label
 * and click handler from the bound ReportCategoryModel.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ReportListingHolder(private val context:Activity, private val adapterEvent: ListingDetailInterface.AdapterEvent): AdapterConfiguration{
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getContext(): Context {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_report_listing,parent,false)
        return ReportListingItem(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>, isLastItem:Boolean

    ) {
        // Both casts are preconditions: another holder class or model type throws
        // ClassCastException, and after them smart casts let the fields be used directly.
        holder as ReportListingItem
        data as ReportCategoryModel
        holder.tvReportListing.text = data.categoryName

        // The lambda captures this bind's model and replaces any earlier listener, so a recycled
        // row reports the category it now shows.
        holder.clReportListing.setOnClickListener {
            adapterEvent.onSelectedCategory(data)
        }
    }

    /**
     * Scroll, last-item and paging callbacks are not used by this list.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {
    }

    /**
     * The fields are public because bindToHolder, outside the holder, writes to them.
     */
    inner class ReportListingItem(val view: View): RecyclerView.ViewHolder(view){
        val tvReportListing : TextView = view.findViewById(R.id.tvReportCategory)
        val clReportListing : ConstraintLayout = view.findViewById(R.id.clReportListing)
    }
}

/*
 * Configures a filter list in which position 0 is a title row and every later position is a
 * tappable filter row. A filter row shows the label from its string resource id and the chosen
 * value, or the "all" string when nothing is chosen. Tapping a filter row sends its current
 * position to the view's selectFilter. The context comes from casting the view to an Activity, so
 * the view implementation must be one.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter.HotBuyerFilterInterface
import agent.metaproperty.com.model.FilterModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HotBuyerFilterHolder(val view: HotBuyerFilterInterface.View) : AdapterConfiguration {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 comes only from position 0 in getItemViewType. Every other type gets the
        // filter row.
        return when (viewType) {
            0 -> Title(
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_title_filter, parent, false)
            )
            else -> NoEditText(
                LayoutInflater.from(getContext())
                    .inflate(R.layout.rv_item_no_edittext_filter, parent, false)
            )
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val filterData = data as FilterModel
        if (holder is Title) {
            // filterData.resources is treated as a string resource id, so it must be a valid one.
            holder.tvTitle.text = getContext().resources.getString(filterData.resources)
        } else if (holder is NoEditText) {
            holder.tvSubTitle.text = getContext().resources.getString(filterData.resources)

            // A null or empty value shows the "all" label, so a filter with no choice reads as
            // unfiltered.
            if (filterData.value.isNullOrEmpty()) {
                holder.tvSelectedValue.text = getContext().resources.getString(R.string.all)
            } else {
                holder.tvSelectedValue.text = filterData.value
            }
        }
    }

    /**
     * The type depends only on position. Any item placed at index 0 is drawn as the title.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    private class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }


    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val tvSelectedValue: TextView = view.findViewById(R.id.tvSelectedValue)
        val llSelect: LinearLayout = view.findViewById(R.id.llSelect)

        init {
            // The listener is attached once per holder, in init. It reads layoutPosition at click
            // time, so it reports the row's position at the moment of the tap, even after the
            // holder has been rebound.
            llSelect.setOnClickListener {
                this@HotBuyerFilterHolder.view.selectFilter(layoutPosition)
            }
        }
    }


    /**
     * Throws ClassCastException if the view is not an Activity.
     */
    override fun getContext(): Context = view as Activity
}

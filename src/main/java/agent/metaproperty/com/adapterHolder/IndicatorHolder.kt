/*
 * Chooses between a selected and an unselected dot layout for each IndicatorModel row, so the
 * whole state lives in the view type and binding has nothing to set. A row is selected only when
 * its model's selectedPosition equals its own position; ListingHolder keeps this true by writing
 * the current page into both the old and the new dot.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IndicatorHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == GenericAdapter.SELECTED) {
            val view = LayoutInflater.from(context).inflate(R.layout.selected_position, parent, false)
            Selected(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.unselected_position, parent, false)
            UnSelected(view)
        }
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    /**
     * Example: after moving from page 0 to page 2 both dots hold selectedPosition 2, so dot 2
     * matches its position and becomes SELECTED while dot 0 does not and becomes UNSELECTED.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        data as IndicatorModel
        return if (data.selectedPosition == position) GenericAdapter.SELECTED else GenericAdapter.UNSELECTED
    }

    inner class Selected(view: View) : RecyclerView.ViewHolder(view) {

    }

    inner class UnSelected(view: View) : RecyclerView.ViewHolder(view) {

    }
}

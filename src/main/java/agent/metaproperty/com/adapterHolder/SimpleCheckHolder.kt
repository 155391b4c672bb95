/*
 * Binds SimpleMenuModel items to checkbox rows whose checked state is written back into each
 * model's selected flag. Every item reports GenericAdapter.VIEW_DATA, so one layout serves all
 * rows. bindToHolder runs setData and then setOnClick, so the model first sets the checkbox, and
 * only afterwards does the checkbox start updating the model.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class SimpleCheckHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_check_box, parent, false)
        return SimpleItemHolder(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val itemHolder = holder as SimpleItemHolder
        val model = data as SimpleMenuModel

        itemHolder.setData(model)
        // This must follow setData, which has already cleared the previous item's listener, so the
        // new listener is tied only to this model.
        itemHolder.setOnClick(model)
    }

    /**
     * No-op callbacks: a checkbox list needs no video, last-item or paging behaviour.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    /**
     * The class is private because only this configuration creates and binds it.
     */
    private inner class SimpleItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cbItem: CheckBox = view.findViewById(R.id.cbItem)
        fun setData(data: SimpleMenuModel) {
            cbItem.text = data.title
            // Detach the listener of a previously bound item so recycling doesn't change its selection
            cbItem.setOnCheckedChangeListener(null)
            cbItem.isChecked = data.selected
        }

        fun setOnClick(data: SimpleMenuModel) {
            // Each toggle changes the model in place, so the selection lives in the list data
            // rather than in the view and survives recycling.
            cbItem.setOnCheckedChangeListener { _, isChecked -> data.selected = isChecked }
        }
    }
}

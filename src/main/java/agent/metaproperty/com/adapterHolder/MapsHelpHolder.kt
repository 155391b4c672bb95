/*
 * Supplies rows for a map filter list in which each SimpleMenuModel shows an icon, a title and a
 * checkbox. Every row uses the same view type and the HelperItem holder. bindToHolder hands the
 * model to setData, which reports checkbox changes to the MapFilterListener along with the row's
 * position.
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
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MapsHelpHolder(private val context: Context, private val mapFilterListener: MapFilterListener) : AdapterConfiguration {

    override fun getContext(): Context {
        return context
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_icon_with_text, parent, false)
        return HelperItem(view)
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val model = data as SimpleMenuModel
        (holder as HelperItem).setData(model)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    override fun onLoadInLastItem(position: Int) {}

    override fun onLoadMore() {}

    private inner class HelperItem(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvText: TextView = view.findViewById(R.id.tvName)
        val cbChecked: CheckBox = view.findViewById(R.id.tvVisit)

        fun setData(myDataModel: SimpleMenuModel) {
            ivIcon.setImageResource(myDataModel.icon)
            tvText.text = myDataModel.title
            // The old listener is removed before isChecked is set. This way, restoring a recycled
            // row's state does not report a change for the item the row showed before.
            cbChecked.setOnCheckedChangeListener(null)
            cbChecked.isChecked = myDataModel.selected
            cbChecked.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // The position is read when the box is toggled. This holder never writes
                    // myDataModel.selected, so the listener has to keep the model in step, or a
                    // later rebind will restore the old state.
                    mapFilterListener.onItemCheckedChangeListener(layoutPosition, isChecked)
                }
            })
        }

    }

    /**
     * Callback for checkbox toggles: position is the row's layout position and checked is the new
     * state.
     */
    interface MapFilterListener {
        fun onItemCheckedChangeListener(position: Int, checked: Boolean)
    }
}

/*
 * Shows listing specification values, one row per TextFieldModel, each with an icon beside the
 * value text. Every position gets the same view type. getViewHolder inflates the specification
 * layout into an Item, and bindToHolder passes the model to Item.setData. setData picks the icon
 * from the row's position and the isProject and isFirstLine flags, then sets the value text. Each
 * instance therefore draws from one fixed icon set, and the order of the models decides which icon
 * each value receives.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * isProject defaults to false, so two-argument construction gives the non-project icons.
 */
class SpesificationHolder(private val context: Context, private val isFirstLine: Boolean, private val isProject: Boolean = false) :
    AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rv_item_spesification_listing, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val item = holder as Item
        // Throws if the model is not a TextFieldModel, because the cast is unchecked against the
        // list contents.
        item.setData(data as TextFieldModel)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}


    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvValue: TextView = view.findViewById(R.id.tvValue)

        fun setData(data: TextFieldModel) {
            // The icon comes from the position, not from the data. For a project on the first
            // line, position 0 gets ic_units, 1 gets ic_tenure_house, and 2 or later gets
            // ic_landwidth. For a non-project second line, position 0 gets ic_buildwidth, 1 gets
            // ic_landwidth, and 2 or later gets ic_stairs. For projects, isFirstLine only changes
            // position 0.
            ivIcon.setImageDrawable(context.getDrawable(when (layoutPosition) {
                0 -> {
                    if (isProject) {
                        if (isFirstLine) R.drawable.ic_units else R.drawable.ic_nearby
                    } else {
                        if (isFirstLine) R.drawable.ic_bedroom else R.drawable.ic_buildwidth
                    }
                }

                1 -> {
                    if (isProject) {
                        R.drawable.ic_tenure_house
                    } else if (isFirstLine) {
                        R.drawable.ic_bathroom
                    } else {
                        R.drawable.ic_landwidth
                    }
                }

                else -> {
                    if (isProject) {
                        R.drawable.ic_landwidth
                    } else {
                        R.drawable.ic_stairs
                    }
                }
            }
            ))
            // Only the value field of the model is shown. Any label text must be conveyed by the
            // icon.
            tvValue.text = data.value
        }

    }
}

/*
 * Adapter configuration for a filter list in a RecyclerView: it maps positions to view types,
 * inflates either a title row or a selectable row, and fills both from FilterModel entries. Taps
 * on a selectable row go to the onClick callback with the row's layout position, so the caller
 * decides what to open for that filter. The load-more, last-item and video hooks do nothing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.FilterModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ProjectFilterHolder(private val context: Context, private val onClick: (Int) -> Unit) :
    AdapterConfiguration {
    override fun getContext(): Context = context


    // Rows 0 and 3 are section titles (type 0), all others are selectable rows (type 1)
    override fun <T> getItemViewType(position: Int, data: T): Int =
        if (position == 0 || position == 3) 0 else 1

    /**
     * viewType 0 inflates the title layout, and every other value, including the 1 returned by
     * getItemViewType, inflates the selectable row layout.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val view: View
        when (viewType) {
            0 -> {
                view = LayoutInflater.from(context).inflate(
                    R.layout.rv_item_title_filter,
                    parent,
                    false
                )
                viewHolder = Title(view)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(
                    R.layout.rv_item_no_edittext_filter,
                    parent,
                    false
                )
                viewHolder = NoEditText(view)
            }
        }
        return viewHolder
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // The cast is unchecked, so every entry must be a FilterModel. A title holder uses only
        // resources, while a selectable holder also shows value.
        val item = data as FilterModel
        when (holder) {
            is Title -> holder.tvTitle.text = context.getString(item.resources)
            else -> {
                val view = holder as NoEditText
                view.tvSubTitle.text = context.getString(item.resources)
                // A null value means nothing is selected, and the row then shows the "all" string
                // resource.
                view.tvSelectedValue.text = item.value ?: context.getString(R.string.all)
            }
        }
    }

    override fun onLoadMore() {
        // Nothing
    }

    override fun onLoadInLastItem(position: Int) {
        // Nothing
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        // Nothing
    }

    private inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle) as TextView
    }

    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = itemView.findViewById(R.id.tvSubTitle) as TextView
        val tvSelectedValue: TextView = itemView.findViewById(R.id.tvSelectedValue) as TextView
        private val llSelect: LinearLayout = itemView.findViewById(R.id.llSelect) as LinearLayout

        init {
            // layoutPosition is read when the tap happens, so the callback gets the row's current
            // position rather than the one it had at bind time.
            llSelect.setOnClickListener {
                onClick(layoutPosition)
            }
        }
    }
}

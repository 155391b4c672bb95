/*
 * Supplies the rows of a selectable text menu. getViewHolder inflates one text layout into a
 * RadiusItem, and bindToHolder sets its title and colours the row background when the model is
 * marked selected. Each row's click reports its position to the SimpleMenuListener given at
 * construction. Every position returns the same view type, so all rows share one layout. The
 * listener only receives a position, so the highlight moves only after the caller updates the
 * SimpleMenuModel flags and the rows are bound again.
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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SimpleMenuHolder(private val context: Context, private val radiusListener: SimpleMenuListener) : AdapterConfiguration  {
    override fun getContext(): Context = context


    interface SimpleMenuListener {
        fun onSimpleMenuSelected(position: Int)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_text_view, parent, false)
        return RadiusItem(view)
    }

    /**
     * Both casts throw if the adapter passes a holder from another configuration or a model that
     * is not a SimpleMenuModel.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as RadiusItem
        val simpleMenu = data as SimpleMenuModel
        item.tvText.text = simpleMenu.title

        // Both branches set the background because holders are recycled. Without the else, a row
        // reused after showing a selected item would keep the blue highlight.
        if (simpleMenu.selected) {
            item.clParent.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_200))
        } else {
            item.clParent.setBackgroundResource(R.drawable.button_transparent_rectangle)
        }
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}
    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}

    inner class RadiusItem(view : View) : RecyclerView.ViewHolder(view) {

        val tvText : TextView = view.findViewById(R.id.tvText)
        /**
         * This container is the view whose background marks the selection.
         */
        val clParent : ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)

        init {
            view.setOnClickListener {
                // layoutPosition is read when the click happens, not when the row is bound, so it
                // matches the row's current place. It can be RecyclerView.NO_POSITION while a
                // layout pass is pending.
                radiusListener.onSimpleMenuSelected(layoutPosition)
            }
        }

    }
}

/*
 * Renders the dots of a generic list as squares of one side length. The size given at construction
 * is applied to every row's clDot on each bind, and the row's model is never read.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * size is in pixels, since LayoutParams take raw pixel values.
 */
class EventDotHolder(private val context: Context, private val size: Int) : AdapterConfiguration {
    override fun getContext(): Context = context

    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context).inflate(R.layout.rv_item_event_dot, parent, false))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        holder as Item

        // Replaces the dot's layout params on every bind, e.g. a size of 12 gives a 12 by 12 pixel
        // box.
        holder.clDot.layoutParams = ConstraintLayout.LayoutParams(size, size)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val clDot: ConstraintLayout = view.findViewById(R.id.clDot)

    }
}

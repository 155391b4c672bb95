/*
 * Adapts place-autocomplete suggestions for a GenericAdapter, drawing each suggestion as a row
 * with a primary and a secondary address line. When a row is tapped, its placeId goes to the
 * listener given to the constructor. Every position reports the single view type VIEW_DATA, so
 * getViewHolder always inflates the same row layout. The paging and video hooks are empty.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.GoogleMapModel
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

class GoogleMapsAutoCompleteHolder(
    private val context: Context,
    private val googleMapListener: GoogleMapAutoCompleteListener
) : AdapterConfiguration {
    override fun getContext(): Context = context

    /**
     * Position and data are ignored, so every row maps to the one layout that getViewHolder
     * inflates.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoogleMapsHolder(
            LayoutInflater.from(context).inflate(R.layout.rv_item_map_auto_complete, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as GoogleMapsHolder).apply {
            // Every item is cast to GoogleMapModel, so the list must hold only that model type.
            this.tvTitle.text = (data as GoogleMapModel).primaryAddress
            this.tvSubTitle.text = data.secondaryAddress

            // A new listener is set on each bind. It replaces the one left on a recycled view, so
            // a tap always reports the place most recently bound to that row.
            this.itemView.setOnClickListener {
                googleMapListener.onAutoCompleteSelected(data.placeId!!)
            }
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

    /**
     * Looks up both TextViews once at inflation so that binding does not search the view tree
     * again.
     */
    private class GoogleMapsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)

    }

    interface GoogleMapAutoCompleteListener {
        fun onAutoCompleteSelected(placeId: String)
    }
}

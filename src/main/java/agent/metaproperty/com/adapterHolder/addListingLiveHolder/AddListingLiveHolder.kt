/*
 * Supplies the item layout, the binding and the callbacks that GenericAdapter uses to show a list
 * of listings. Each listing appears as a card with a cover image, name, address, price and id.
 * Every position gets the same VIEW_DATA type, so one ListingLiveHolder class binds all rows.
 * Clicks and load-more requests go to the AddListingLiveHolderListener supplied by the owner.
 */
package agent.metaproperty.com.adapterHolder.addListingLiveHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AddListingLiveHolder(
    private val context: Context,
    val listener: AddListingLiveHolderListener
) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun onLoadInLastItem(position: Int) {
    }

    override fun onLoadMore() {
        listener.onLoadMore()
    }

    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.VIEW_DATA

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_add_listing_story, parent, false)
        return ListingLiveHolder(view)
    }

    /**
     * The cast expects every item here to be a ListingModel and every holder to come from
     * getViewHolder.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val data = data as ListingModel
        (holder as ListingLiveHolder).bind(data)
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    interface AddListingLiveHolderListener {
        fun onItemClick(data: ListingModel)
        fun onLoadMore()
    }

    /**
     * Declared inner so bind can reach the outer context and listener.
     */
    inner class ListingLiveHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = view.findViewById(R.id.ivCover)!!
        val tvName: TextView = view.findViewById(R.id.tvTitle)!!
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)!!
        val tvPrice: TextView = view.findViewById(R.id.tvPrice)!!
        val tvListingId: TextView = view.findViewById(R.id.tvProjectId)!!
        val topSpace = view.findViewById<View>(R.id.topSpace)!!


        /**
         * The listener is set again on each bind, so a recycled view reports the listing it now
         * shows rather than an earlier one.
         */
        fun onClick(data: ListingModel) {
            itemView.setOnClickListener {
                listener.onItemClick(data)
            }
        }

        /**
         * The id gets a # prefix, so listingId 42 shows as #42, and a null product name shows as
         * empty text.
         */
        fun bind(data: ListingModel) {
            val price = ViewUtility.convertToPriceFormatCurrency(data?.price.toString())
            val listingId = "#"+data?.listingId
            tvName.text = data.productname ?: ""
            tvAddress.text = data.fullAddress
            tvPrice.text = price
            tvListingId.text = listingId
            ImageUtility.setImage(context, data.cover ?: "",ivCover)

            // Only the row at layout position 0 shows the top spacer. Both branches set
            // visibility, so a recycled view never keeps a stale value.
            if (layoutPosition == 0){
                topSpace.visibility = View.VISIBLE
            } else {
                topSpace.visibility = View.GONE
            }

            onClick(data)
        }
    }

}

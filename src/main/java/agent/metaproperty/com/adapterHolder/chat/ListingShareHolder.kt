/*
 * Renders a selectable list of listings for sharing into a chat, under a generic adapter that
 * drives it through the AdapterConfiguration callbacks. The adapter gets an Item row from
 * getViewHolder, then bindToHolder fills it from a ListingModel and paints it selected or not by
 * checking this holder's own listingForShare list. A tap adds or removes that model and asks the
 * parent to refresh the row, which reruns bindToHolder. Paging is handed to the parent through
 * onLoadMore, and the parent reads the picks back through selectedListing.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listListingForShareToChat.ListingShareToChatInterface
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ListingShareHolder(private val parent: ListingShareToChatInterface.HolderToParent) : ExtensionFunction(), AdapterConfiguration {
    /**
     * Selection state for the whole list, shared by every row; it outlives rebinding, so a row
     * scrolled away and back keeps its highlight.
     */
    private val listingForShare: ArrayList<ListingModel> by lazy {
        ArrayList<ListingModel>()
    }

    override fun getContext(): Context {
        // The parent passed in must be an Activity, or this cast throws ClassCastException on
        // every inflate and color lookup.
        return parent as Activity
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflaterView: View = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_listing_share, parent, false)
        return Item(inflaterView)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        //  data model
        val mData = data as ListingModel
        // The highlight is decided by listingId: if a listing with id 12 is in listingForShare, a
        // row whose model has id 12 gets the check icon and a light blue card, otherwise a white
        // card with no icon. Both branches set the color because a recycled view keeps the
        // previous row's state.
        with(holder as Item) {
            //  show view top item only for the first item
            if (layoutPosition != 0) viewTopItem.hideView() else viewTopItem.showView()
            //  check listing selected
            if (listingForShare.map { it.listingId }.contains(mData.listingId)) {
                ivSelected.showView()
                cvParent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_100))
            } else {
                ivSelected.hideView()
                cvParent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            }
            //  setup id listing
            tvListingId.text = "#" + mData.listingId

            //  setup listing address
            tvListingAddress.text = mData.fullAddress

            //  setup listing price
            tvListingPrice.text = ViewUtility.convertToPriceFormatCurrency(mData.price.toString())

            //  setup listing title
            tvListingTitle.text = mData.productname

            //  setup images
            ImageUtility.setImageUriWithRoundedCorner(getContext(), mData.coverMedium, ivListingCover)

            //  toggle selection on click
            cvParent.setOnClickListener(object : View.OnClickListener {
                // A new listener is set on each bind, so it captures the model now shown in this
                // row.
                override fun onClick(view: View?) {
                    // Toggles by the model object itself, using ListingModel equality, then
                    // refreshes this row's position so bindToHolder repaints its highlight.
                    if (listingForShare.contains(mData)) {
                        listingForShare.remove(mData)
                        parent.notifyDataInAdapter(holder.layoutPosition)
                    } else {
                        listingForShare.add(mData)
                        parent.notifyDataInAdapter(holder.layoutPosition)
                    }
                }
            })
        }
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onLoadMore() {
        // This holder only forwards the request to the parent.
        parent.loadMoreListing()
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val viewTopItem: View = view.findViewById<View>(R.id.viewTopItem)
        val ivListingCover: ImageView = view.findViewById<ImageView>(R.id.ivListingCover)
        /**
         * The listing id text is held in the view with id tvProjectId.
         */
        val tvListingId: TextView = view.findViewById<TextView>(R.id.tvProjectId)
        val tvListingAddress: TextView = view.findViewById<TextView>(R.id.tvListingAddress)
        val tvListingPrice: TextView = view.findViewById<TextView>(R.id.tvListingPrice)
        val tvListingTitle: TextView = view.findViewById<TextView>(R.id.tvListingTitle)
        val ivSelected: ImageView = view.findViewById<ImageView>(R.id.ivSelected)
        val cvParent: CardView = view.findViewById<CardView>(R.id.cvParent)
    }

    /**
     * Returns the live selection list, not a copy, so a caller that changes it also changes which
     * rows bind as selected.
     */
    val selectedListing: ArrayList<ListingModel>
        get() {
        return listingForShare
    }
}

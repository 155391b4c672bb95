/*
 * Gives a generic RecyclerView adapter what it needs to show a profile's listings as cards. Every
 * position reports the single ITEM view type, getViewHolder inflates the card layout into an Item
 * holder, and bindToHolder fills that holder from a ListingModel. Binding casts both its data and
 * its holder, so the adapter must be fed ListingModel entries and holders built by this class.
 * Tapping a card opens ListingDetailActivity for that listing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ListingInProfileHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    /**
     * The type never depends on position or data, so getViewHolder can ignore viewType and always
     * build an Item.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val header = LayoutInflater.from(context).inflate(R.layout.rv_item_listing_in_profile, parent, false)
        return Item(header)
    }

    /**
     * Only the bound model and holder matter here; listData and isLastItem play no part in the
     * card.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        (data as ListingModel).let { model ->
            (holder as Item).let { item ->

                ImageUtility.setImageUriWithRoundedCorner(context, model.cover, item.ivListingCover)
                item.tvTitle.text = model.productname
                // The price is handed to the formatter as text, so a numeric price such as 1500
                // arrives as "1500".
                item.tvPrice.text = ViewUtility.convertToPriceFormatCurrency(model.price.toString())

                // A new listener is attached on every bind, replacing the one on a recycled
                // holder, so a reused card opens the listing it now shows rather than an earlier
                // one.
                item.clParent.setOnClickListener {
                    val intent = Intent(context, ListingDetailActivity::class.java)
                    // The detail screen receives the listing id as a String under the "id" key.
                    intent.putExtra("id", data.listingId.toString())
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: androidx.recyclerview.widget.RecyclerView) {

    }

    /**
     * Views are looked up once when the holder is created, so each bind reuses them instead of
     * searching the layout again.
     */
    inner class Item(header: View) : RecyclerView.ViewHolder(header) {
        val ivListingCover: ImageView = header.findViewById(R.id.ivListingCover)
        val tvTitle: TextView = header.findViewById(R.id.tvTitle)
        val tvPrice: TextView = header.findViewById(R.id.tvPrice)
        val clParent: ConstraintLayout = header.findViewById(R.id.clParent)
    }
}

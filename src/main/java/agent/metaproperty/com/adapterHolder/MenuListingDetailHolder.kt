/*
 * Fills a fixed menu where each row's icon, title and tap action come only from its position, not
 * from the bound data. Positions 0, 1 and 2 map to chat, the credit estimation calculator and
 * comments. Every later position shows the information entry and opens the listing specification.
 * getContext requires the HolderToParent passed in to be an Activity, and all taps are forwarded
 * to that parent.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newListingDetail.NewListingDetailController
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MenuListingDetailHolder(private val parent: NewListingDetailController.HolderToParent) : AdapterConfiguration {

    override fun getContext(): Context {
        // The cast throws ClassCastException if the parent object is not an Activity, and every
        // drawable and string lookup in the rows goes through it.
        return parent as Activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_menu_listing_detail, parent, false)
        )
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as Item
        // The data item is ignored; the list's size decides only how many rows appear.
        item.setData()
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        private val tvIconTitle: TextView = view.findViewById(R.id.tvIconTitle)
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)

        fun setData() {
            // Picks the entry from layoutPosition at bind time; for example a list of five items
            // shows chat, credit estimation, comment, then information twice.
            when (layoutPosition) {
                0 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_conversation))
                    tvIconTitle.text = getContext().getString(R.string.chat)
                }
                1 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_house_kpr))
                    tvIconTitle.text = getContext().getString(R.string.estimation_credit)
                }
                2 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_comment_new))
                    tvIconTitle.text = getContext().getString(R.string.comment)
                }
                else -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_information))
                    tvIconTitle.text = getContext().getString(R.string.information)
                }
            }
            itemView.setOnClickListener {
                // The position is read again when the row is tapped rather than captured at bind,
                // so the action matches the row's current place.
                when (layoutPosition) {
                    0 -> parent.goToRoomChat()
                    1 -> parent.goToCalculator()
                    2 -> parent.goToComment()
                    else -> parent.showSpecificationListing()
                }
            }
        }

    }

}

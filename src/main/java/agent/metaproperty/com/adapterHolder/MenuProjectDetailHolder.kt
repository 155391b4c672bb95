/*
 * Fills the project detail menu by position alone: row 0 is comments, 1 is brochure and fee, 2 is
 * unit types, and 3 or later is the site plan. It reuses the listing detail row layout. Each tap
 * calls the matching show method on the HolderToParent, which getContext requires to also be an
 * Activity. bindToHolder only checks the item type and then lets Item pick the icon, title and
 * action from layoutPosition.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newProjectDetail.NewProjectDetailController
import agent.metaproperty.com.model.FakeModel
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

class MenuProjectDetailHolder(private val parent: NewProjectDetailController.HolderToParent) : AdapterConfiguration {

    override fun getContext(): Context {
        // Throws ClassCastException if the parent is not an Activity; the drawables and strings
        // for every row are resolved through it.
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
        // Each item must be a FakeModel or this cast throws ClassCastException; no field of it
        // affects the row.
        val model = data as FakeModel
        val item = holder as Item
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
            // Any position past 2 falls to else, so a four-item list ends with the site plan and a
            // six-item list shows the site plan three times.
            when (layoutPosition) {
                0 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_comment_new))
                    tvIconTitle.text = getContext().getString(R.string.comment)
                }
                1 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_price))
                    tvIconTitle.text = getContext().getString(R.string.brocure_and_fee)
                }
                2 -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_house_type))
                    tvIconTitle.text = getContext().getString(R.string.type_unit)
                }
                else -> {
                    ivIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_siteplan))
                    tvIconTitle.text = getContext().getString(R.string.siteplan)
                }
            }

            // The listener reads layoutPosition when the row is tapped, so the chosen show method
            // follows the row's position at that moment, using the same mapping as the icons
            // above.
            itemView.setOnClickListener {
                when (layoutPosition) {
                    0 -> {
                        parent.showComment()
                    }
                    1 -> {
                        parent.showFee()
                    }
                    2 -> {
                        parent.showUnitType()
                    }
                    else -> {
                        parent.showSitePlan()
                    }
                }
            }
        }
    }
}

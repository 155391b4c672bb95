/*
 * Supplies the row layouts and bindings that a GenericAdapter uses to show quick search chips on
 * the listing screen. The adapter asks getItemViewType for each position, builds the matching
 * holder in getViewHolder, then calls bindToHolder. Position 0 becomes an edit tile and every
 * later position becomes a chip bound from a QuickSearchModel. Chip taps either go to the
 * ListingController.View or open another activity for a result. Both the edit tile and the
 * view-all chip use the ADD_QUICK_SEARCH request code, so the host activity's result handling
 * serves both.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addQuickSearch.AddQuickSearchActivity
import agent.metaproperty.com.app.activity.listing.ListingController
import agent.metaproperty.com.app.activity.quickFilterViewAll.QuickFilterViewAllActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The context must be an Activity because both holders call startActivityForResult on it.
 */
class QuickSearchHolder(private val context: Activity, private val view: ListingController.View) : AdapterConfiguration {

    /**
     * Five gradient drawables are cycled across positions. Index 0 also paints the edit tile, so
     * the first chip (position 1) gets the second gradient.
     */
    private val listBackground: MutableList<Int> by lazy {
        mutableListOf(
            R.drawable.background_gradient_quick_search_blue_to_green,
            R.drawable.background_gradient_quick_search_green_to_yellow,
            R.drawable.background_gradient_quick_search_yellow_to_red,
            R.drawable.background_gradient_quick_search_red_to_purple,
            R.drawable.background_gradient_quick_search_purple_to_blue
        )
    }

    override fun getContext(): Context = context

    // The first position holds the edit button, the rest are quick search items
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return if (position == 0) GenericAdapter.OTHER_ITEM else GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than ITEM falls through to the edit layout, so this mapping must stay in
        // step with getItemViewType.
        return when (viewType) {
            GenericAdapter.ITEM -> {
                Item(LayoutInflater.from(context).inflate(R.layout.rv_item_quick_search, parent,
                    false))
            }

            else -> {
                OtherItem(
                    LayoutInflater.from(context).inflate(R.layout.rv_item_quick_search_edit,
                        parent, false)
                )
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

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        when (holder) {
            is Item -> {
                // The cast assumes every position after 0 carries a QuickSearchModel; any other
                // BaseRecylerViewModel would throw ClassCastException here.
                holder.bindData((data as QuickSearchModel), isLastItem)
            }

            else -> {
                // getViewHolder only creates Item or OtherItem, so this branch always sees an
                // OtherItem, and the cast enables the property access below.
                holder as OtherItem
                // SRC_IN keeps the icon's shape but replaces its colour with white, so it reads on
                // the gradient.
                holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.white), android
                    .graphics.PorterDuff.Mode.SRC_IN)
                holder.llParent.background = context.getDrawable(listBackground[0])
            }
        }
    }

    inner class Item(view : View) : RecyclerView.ViewHolder(view){

        private val tvQuickSearchTitle: TextView = view.findViewById(R.id.tvQuickSearchTitle)

        fun bindData(data: QuickSearchModel, isLastItem: Boolean) = data.run {
            tvQuickSearchTitle.text = tabName
            // Both branches give index layoutPosition modulo the list size; the first branch is
            // just the in-range case. With five gradients, position 7 gets index 2
            // (yellow_to_red), so the colours repeat every five chips.
            tvQuickSearchTitle.background = if (layoutPosition <= listBackground.size - 1) context.getDrawable(listBackground[layoutPosition]) else context.getDrawable(listBackground[layoutPosition % listBackground.size])
            // The view-all chip drops the gradient set just above and uses accent text instead.
            // The else branch restores white text because a recycled holder may have been
            // accent-coloured before.
            if (tabName == "Lihat Semua") {
                tvQuickSearchTitle.background = null
                tvQuickSearchTitle.setTextColor(ContextCompat.getColor(this@QuickSearchHolder.getContext(), R.color.colorAccent))
            } else {
                tvQuickSearchTitle.setTextColor(ContextCompat.getColor(this@QuickSearchHolder.getContext(), R.color.white))
            }

            tvQuickSearchTitle.setOnClickListener {
                // Here view resolves to the outer ListingController.View. The Item constructor
                // parameter is not a property, so it is not visible in member functions.
                if (view != null) {
                    // Fixed tab names map to dedicated actions on the controller view. Any other
                    // tab is treated as a saved search, and its parameters are replayed as a
                    // filter.
                    when(tabName) {
                        "Lihat Semua" -> {
                            val intent = Intent(this@QuickSearchHolder.getContext(), QuickFilterViewAllActivity::class.java)
                            context.startActivityForResult(intent, ConfigApp.ADD_QUICK_SEARCH)
                        }
                        "Terakhir Dilihat" -> {
                            view.setLastSeenListing()
                        }
                        "Harga Dibawah Pasaran" -> {
                            val map = HashMap<String, String>()
                            map["is_under_market_price"] = "1"
                            map["branch_id"] = SessionManager.getBranchId().toString()
                            view.getListingByParamQuickFilter(map)
                        }
                        "Semua" -> {
                            view.resetAllListing()
                        }
                        else -> {
                            // Each ParamModel becomes one entry keyed by its key, which must be a
                            // String. A later duplicate key overwrites an earlier one, and a null
                            // param list sends an empty map.
                            val map = HashMap<String, String>()
                            (data.param ?: mutableListOf()).forEach {
                                map[it.key as String] = it.param.toString()
                            }
                            view.getListingByParamQuickFilter(map)
                        }
                    }
                }
            }
        }
    }

    inner class OtherItem(view : View) : RecyclerView.ViewHolder(view) {

        val llParent: LinearLayout = view.findViewById(R.id.llParent)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)

        init {
            // The listener is set once at creation because the tile carries no per-item data.
            llParent.setOnClickListener {
                val intent = Intent(this@QuickSearchHolder.getContext(), AddQuickSearchActivity::class.java)
                context.startActivityForResult(intent, ConfigApp.ADD_QUICK_SEARCH)
            }
        }

    }
}

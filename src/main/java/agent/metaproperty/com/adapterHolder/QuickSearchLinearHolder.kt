/*
 * Provides the vertical list rows for the quick-filter view-all screen through GenericAdapter's
 * AdapterConfiguration contract. Position 5 is rendered as a title divider and every other
 * position as a card bound from a QuickSearchModel. Each card blinks on bind and shows an info
 * button only for some entries. On tap, a card turns its tab into a key/value filter map. All
 * outward calls go to the HolderToParent, which also serves as the Context for inflation and
 * animations.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.quickFilterViewAll.QuickFilterViewAllController
import agent.metaproperty.com.model.ParamModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.SessionManager

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QuickSearchLinearHolder(private val parent: QuickFilterViewAllController.HolderToParent) : ExtensionFunction(), AdapterConfiguration {

    /**
     * The parent must also be a Context; otherwise every inflate and animation load throws
     * ClassCastException.
     */
    override fun getContext(): Context = parent as Context

    // Position 5 holds the title divider
    override fun <T> getItemViewType(position: Int, data: T): Int {
        // The index is fixed, so the divider stays at position 5 whatever the data holds, and the
        // model at that position is never bound as a card.
        return if (position == 5) GenericAdapter.OTHER_ITEM else GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            GenericAdapter.ITEM -> {
                ItemLinear(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_quick_search_linear, parent, false))
            }

            else -> {
                ItemTitle(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_title_divider, parent, false))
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

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        if (holder is ItemLinear) {
            (data as QuickSearchModel).run {
                holder.tvTitle.text = tabName
                // The blink animation is loaded and restarted on every bind, so a card replays it
                // each time it is rebound while scrolling.
                val animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink)
                holder.cvParent.startAnimation(animation)
                holder.ivInfo.setOnClickListener {
                    parent.showInfo(data)
                }

                param?.forEach { finalParam ->
                    Log.d("param model", ">>>>>>>>>>>>> " + finalParam.key)
                }
                // The info button appears only for a non-empty param list with no filter_id key.
                // Keys [price_min, price_max] show it; [filter_id] or an empty or null list hide
                // it. Both hide paths are needed because a recycled holder may still be showing
                // it.
                if (param?.isNotEmpty() == true) {
                    if (param?.map { paramModel: ParamModel -> paramModel.key }?.contains("filter_id") == false) {
                        showView(holder.ivInfo)
                    } else {
                        hideView(holder.ivInfo)
                    }
                } else {
                    hideView(holder.ivInfo)
                }
            }

            // The listener is replaced on every bind, so it always captures the model now shown in
            // this holder.
            holder.itemView.setOnClickListener {
                val map = HashMap<String, String>()
                when(data.tabName) {
                    "Harga Dibawah Pasaran" -> {
                        map["is_under_market_price"] = "1"
                        map["branch_id"] = SessionManager.getBranchId().toString()
                        parent.setFilter(map)
                    }

                    "Terakhir Dilihat" -> {
                        // Unlike the other branches, this sends a marker entry rather than real
                        // filter parameters, and the parent decides how to handle
                        // type=viewLastSeen.
                        map["type"] = "viewLastSeen"
                        parent.setFilter(map)
                    }

                    else -> {
                        (data.param ?: mutableListOf()).forEach {
                            // Each ParamModel key, which must be a String, maps to its param text.
                            // Later duplicates win, and a null list yields an empty filter.
                            map[it.key as String] = it.param.toString()
                        }
                        parent.setFilter(map)
                    }
                }
            }
        } else if (holder is ItemTitle) {
            // RecyclerView will discard this holder instead of returning it to the pool, so the
            // divider is never reused for another position.
            holder.setIsRecyclable(false)
        }
    }

    inner class ItemLinear(view : View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivInfo: ImageView = view.findViewById(R.id.ivInfo)
        val cvParent: CardView = view.findViewById(R.id.cvParent)

    }

    /**
     * The divider layout is static, so this holder has no views to look up or bind.
     */
    inner class ItemTitle(view : View) : RecyclerView.ViewHolder(view) {

    }
}

/*
 * Configures a generic RecyclerView adapter to show a selectable row of quick-search criteria and
 * tracks which row is selected. Each bound row gets a gradient by position, a white-tinted info
 * icon and a selector that shows only on the selected row. Tapping the title or icon moves the
 * selection, asks the parent to rebind the old row and passes the row's drawable and position to
 * the parent. The parent can clear the selection (-1), reset it to the first row, or read the
 * gradient for the current selection.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addQuickSearch.AddQuickSearchController
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class QuickSearchTitleHolder(internal val parent: AddQuickSearchController.HolderToParent): ExtensionFunction(), AdapterConfiguration {

    /**
     * The parent must be an Activity, or every inflate and drawable lookup throws
     * ClassCastException.
     */
    override fun getContext(): Context = parent as Activity

    /**
     * Holds the layout position of the selected row, or -1 when none is selected; it starts on the
     * first row.
     */
    private var selectedPosition: Int = 0
    fun getSelectedPosition(): Int = selectedPosition
    fun setSelectedPosition(position: Int) { selectedPosition = position }

    private val listBackground: MutableList<Int> by lazy { mutableListOf(
        R.drawable.background_gradient_quick_search_blue_to_green,
        R.drawable.background_gradient_quick_search_green_to_yellow,
        R.drawable.background_gradient_quick_search_yellow_to_red,
        R.drawable.background_gradient_quick_search_red_to_purple,
        R.drawable.background_gradient_quick_search_purple_to_blue
    ) }

    override fun <T> getItemViewType(position: Int, data: T): Int =
        GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_quick_search_title, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val viewHolderItem = holder as Item
        viewHolderItem.bindData(data as QuickSearchModel)
    }

    /**
     * With -1, no row shows its selector, and the next click skips rebinding an old row.
     */
    fun clearSelectedCriteria() { selectedPosition = -1 }

    fun restartSelectedCriteria() { selectedPosition = 0 }

    /**
     * Wraps every five rows like bindData. After clearSelectedCriteria (-1) the first drawable is
     * returned.
     */
    fun getLastDrawable(): Int = listBackground[selectedPosition.coerceAtLeast(0) % listBackground.size]

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}
    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}

    inner class Item(view: View): RecyclerView.ViewHolder(view) {

        private val tvQuickSearchTitle: TextView = view.findViewById(R.id.tvQuickSearchTitle)
        /**
         * The selector's visibility is set again on every bind, because a recycled view can still
         * show the state of its previous row.
         */
        internal val viewSelector: View = view.findViewById(R.id.viewSelector)
        private val ivInfo: ImageView = view.findViewById(R.id.ivInfo)
        private val llParentContent: View = view.findViewById(R.id.llParentContent)



        fun bindData(data: QuickSearchModel) {

            // Row 6 gets 6 % 5 = 1, the second gradient, which matches getLastDrawable for the
            // same selection.
            val backgroundColor: Int = if (layoutPosition <= listBackground.size-1) listBackground[layoutPosition] else
                listBackground[layoutPosition % listBackground.size]

            fun onClickEvent() {
                val oldPosition = selectedPosition
                selectedPosition = layoutPosition
                // Rebinding the old row lets its bindData find that it is no longer selected and
                // hide the selector.
                if (oldPosition > -1) parent.notifyItemAtPosition(oldPosition)
                // Gives the parent the drawable resource and position of the tapped row, not a
                // colour value.
                parent.setDetailCriteriaSearch(backgroundColor, layoutPosition)
                viewSelector.showView()
                // Scales only the width from 0 to full around the view's centre over 350 ms, while
                // the height stays unchanged.
                val animate = ScaleAnimation(
                    0f, 1f,
                    1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply { duration = 350 }
                viewSelector.startAnimation(animate)
            }

            tvQuickSearchTitle.text = data.tabName
            llParentContent.background = getContext().getDrawable(backgroundColor)
            // SRC_IN keeps the icon's shape and fills it with white.
            ivInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN)
            if (layoutPosition == selectedPosition) viewSelector.showView() else viewSelector.hideView()
            // The title and the icon run the same handler, so either tap selects the row.
            tvQuickSearchTitle.setOnClickListener { onClickEvent() }
            ivInfo.setOnClickListener { onClickEvent() }
        }

    }
}

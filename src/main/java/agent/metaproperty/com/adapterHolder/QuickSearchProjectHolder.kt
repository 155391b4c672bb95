/*
 * Configures a generic RecyclerView adapter to show quick-search tabs on the project screen, one
 * model per row, through a single view type and holder. The adapter calls getViewHolder to inflate
 * each row, then bindToHolder, which hands the row's QuickSearchModel to Item.bindData. Each row
 * gets a gradient picked by its position and a click handler that either resets or filters the
 * project list on the parent view. The three load and scroll callbacks do nothing here.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.project.ProjectController
import agent.metaproperty.com.model.QuickSearchModel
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

class QuickSearchProjectHolder(private val context: Context, internal val parent: ProjectController.View): AdapterConfiguration {
    override fun getContext(): Context = context


    /**
     * Rows cycle through these five drawables in this order, so adding or removing one changes the
     * colour of every row after it.
     */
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
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_quick_search, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val viewHolderItem = holder as Item
        // Any model that is not a QuickSearchModel makes this cast throw ClassCastException.
        viewHolderItem.bindData(data as QuickSearchModel)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}
    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}

    inner class Item(view: View): RecyclerView.ViewHolder(view) {

        private val tvQuickSearchTitle: TextView = view.findViewById(R.id.tvQuickSearchTitle)

        fun bindData(data: QuickSearchModel) {
            tvQuickSearchTitle.apply {
                text = data.tabName
                // Both branches give the same index for the first five rows; for example, row 7
                // takes 7 % 5 = 2, the third gradient.
                background = if (layoutPosition <= listBackground.size-1) this@QuickSearchProjectHolder.context.getDrawable(listBackground[layoutPosition]) else this@QuickSearchProjectHolder.context.getDrawable(
                    listBackground[layoutPosition % listBackground.size])
                setOnClickListener {
                    // Only an exact match on this tab name clears the filters; every other tab
                    // applies its own parameters.
                    if (data.tabName == "Semua") this@QuickSearchProjectHolder.parent.resetProjectList()
                    else {
                        val hashMapParam = HashMap<String, Any>()
                        // A null parameter list is treated as empty, so the parent still gets a
                        // filter call with an empty map.
                        val param = data.param ?: ArrayList()
                        // Each key must be a String or the cast throws; a repeated key keeps the
                        // value seen last.
                        for (paramValue in param) hashMapParam[paramValue.key as String] = "${paramValue.param}"
                        this@QuickSearchProjectHolder.parent.setFilterProject(hashMapParam)
                    }
                }
            }
        }
    }
}

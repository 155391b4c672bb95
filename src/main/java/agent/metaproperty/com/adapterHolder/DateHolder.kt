/*
 * Supplies the date rows of a generic list. getViewHolder inflates a card, and bindToHolder hides
 * that card at both ends of the list; every other card is shown and labelled from a FakeModel.
 * Besides AdapterConfiguration, the class also extends ExtensionFunction.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class DateHolder(private val context: Context) : ExtensionFunction(), AdapterConfiguration {
    override fun getContext(): Context = context

    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_date, parent, false))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val model = data as FakeModel
        holder as ItemHolder

        // The card at position 0 and the one the caller flags with isLastItem are hidden, and
        // their title is left as it was. For example, in a five-row list positions 0 and 4 are
        // hidden, while 1 to 3 are shown.
        if (holder.layoutPosition == 0 || isLastItem){
            holder.cvParent.inVisibleView()
        }else{
            holder.cvParent.showView()

            // An empty text falls back to the numeric id, so id 15 with text "" shows "15".
            if (model.text.isNotEmpty()){
                holder.tvTitle.text = model.text
            }else{
                holder.tvTitle.text = model.id.toString()
            }

        }

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val cvParent: CardView = view.findViewById(R.id.cvParent)
    }

}

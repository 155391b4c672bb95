/*
 * Renders one row of the agent's data-privacy list. getViewHolder inflates the row, and
 * bindToHolder fills it from a PrivacyDataAgentModel, whose icon and title are resource IDs and
 * whose value is plain text.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.PrivacyDataAgentModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class DataPrivacyHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context).inflate(R.layout.rv_item_data_privacy_agent, parent, false))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        holder as Item
        val model = data as PrivacyDataAgentModel

        // The tint is set on the ImageView, not on the drawable. It therefore also applies to the
        // drawable set on the next line and to every later icon in this holder, drawing each
        // icon's shape in colorAccent through SRC_IN.
        holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        // icon and title must be non-null resource IDs, or the !! operator throws
        // NullPointerException. An ID that names no resource fails inside getDrawable or
        // getString.
        holder.ivIcon.setImageDrawable(context.getDrawable(model.icon!!))
        holder.tvTitle.text = context.getString(model.title!!)
        holder.tvValue.text = model.value
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvValue: TextView = view.findViewById(R.id.tvValue)

    }
}

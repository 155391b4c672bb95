/*
 * Binds a chat message's info row for a GenericAdapter, showing when the message was delivered and
 * when it was read. The adapter asks for a view type, then calls getViewHolder to inflate the row
 * into an Item, then calls bindToHolder to tint the two status icons and fill the two time labels.
 * The Context passed in is used both to inflate the row and to resolve icon colours.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.model.InfoChatModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.TimeConverter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfoChatHolder(
    private val context: Context,
) : AdapterConfiguration {
    override fun getContext(): Context = context


    /**
     * Every position maps to GenericAdapter.ITEM, so getViewHolder never needs to branch on
     * viewType.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_info_chat, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts assume the adapter hands back the Item made by getViewHolder and an
        // InfoChatModel, and a ClassCastException is thrown otherwise.
        val newHolder = holder as Item
        val newData = data as InfoChatModel

        // SRC_IN paints the colour over the icon's opaque pixels only. The read icon is tinted
        // yellow_800 and the delivery icon gray_500 on every bind.
        newHolder.ivStatusRead.setColorFilter(ContextCompat.getColor(context, R.color.yellow_800), android.graphics.PorterDuff.Mode.SRC_IN)
        newHolder.ivStatusDelivery.setColorFilter(ContextCompat.getColor(context, R.color.gray_500), android.graphics.PorterDuff.Mode.SRC_IN)

        // A received value of 0 shows "-", and any other value goes through TimeConverter.getDate
        // with the weekday-date-time pattern. When received is null, the label is not written and
        // keeps its current text. The read label below follows the same rules.
        newData.received?.let { received ->
            newHolder.tvTimeChatDelivery.text =
                if (received.toLong() == 0L) "-"
                else TimeConverter.getDate(received.toLong(), TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM)
        }

        newData.read?.let { read ->
            newHolder.tvTimeChatRead.text =
                if (read.toLong() == 0L) "-"
                else TimeConverter.getDate(read.toLong(), TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM)
        }
    }

    /**
     * This holder does no video measuring or paging, so these three hooks are left empty.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    /**
     * The four views are looked up once per holder and reused on each bind.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvTimeChatRead = view.findViewById<TextView>(R.id.tvTimeChatRead)
        val tvTimeChatDelivery = view.findViewById<TextView>(R.id.tvTimeChatDelivery)
        val ivStatusRead = view.findViewById<ImageView>(R.id.ivStatusRead)
        val ivStatusDelivery = view.findViewById<ImageView>(R.id.ivStatusDelivery)


    }
}

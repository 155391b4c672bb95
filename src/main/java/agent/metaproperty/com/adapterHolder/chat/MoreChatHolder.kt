/*
 * Builds the rows of the chat room's extra menu, each showing a MoreChatModel's title and a
 * gray-tinted icon, and maps a tap on a row's title to a parent action by row position. Row 0
 * calls seeImageRoomChat and row 1 calls seeProfile, so the menu list must keep that order.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.MoreChatModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MoreChatHolder(private val parent: RoomChatInterface.MoreMenuToParent) : AdapterConfiguration{
    override fun getContext(): Context {
        // The parent must be an Activity, or this cast throws ClassCastException.
        return parent as Activity
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflaterView : View = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_more_menu_chat, parent, false)
        return Item(inflaterView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        holder as Item
        val mData = data as MoreChatModel
        // title and icon are resource ids and must be non-null; the !! throws NullPointerException
        // otherwise.
        holder.tvTitle.text = getContext().getString(mData.title!!)
        // SRC_IN recolors the icon's opaque pixels to gray_800 while keeping its shape; the filter
        // stays on the ImageView when setImageResource swaps the drawable below.
        holder.ivIconMenu.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_800), PorterDuff.Mode.SRC_IN)
        holder.ivIconMenu.setImageResource(mData.icon!!)
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById<TextView>(R.id.tvTitle)
        val ivIconMenu: ImageView = view.findViewById<ImageView>(R.id.ivIconMenu)

        init {
            // Only the title text takes the tap, not the whole row or the icon. The listener reads
            // layoutPosition at click time, and positions other than 0 and 1 are ignored.
            tvTitle.setOnClickListener {
                Log.d(">>>>>>>>>>> asdasdas", ">>>>>>>>>>>>>>>>>>> ")
                when(this@Item.layoutPosition) {
                    0 -> { parent.seeImageRoomChat() }
                    1 -> { parent.seeProfile() }
                    else -> {

                    }
                }
            }
        }
    }

}

/*
 * Supplies the row layout, view holder and binding that GenericAdapter uses to show chat-room menu
 * actions, one RoomMenuModel icon per row. GenericAdapter calls getViewHolder to inflate rows and
 * bindToHolder to fill them. Each row's click handler picks its action from the icon's drawable id
 * and forwards it to the parent callbacks. The parent passed in also serves as the Context for
 * inflating layouts and loading resources.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.RoomMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RoomMenuHolder(private val parent: RoomChatInterface.RoomChatMenuToParent): AdapterConfiguration {
    /**
     * The parent must also be a Context, such as the hosting activity, or this cast throws
     * ClassCastException.
     */
    override fun getContext(): Context {
            return parent as Context
        }

    /**
     * Every row uses the same view type, so position and data are not inspected.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_room_chat_menu, parent, false)
        return Item(view)
    }

    inner class Item(view: View): RecyclerView.ViewHolder(view){
        val ivIcon = view.findViewById(R.id.ivIcon) as ImageView
        val clParent = view.findViewById(R.id.clParent) as CardView
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).apply {
            // Data must be a RoomMenuModel with a non-null icon, or this line throws a
            // ClassCastException or NullPointerException.
            ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), (data as RoomMenuModel).icon!!))
            clParent.setOnClickListener {
                // The drawable id is the action key: a filled star marks the chat (true), an
                // outline star unmarks it (false), and an id not listed here makes the click do
                // nothing.
                when(data.icon){
                    R.drawable.ic_info_chat -> {
                        parent.roomChatMenuGoToInfoChat()
                    }

                    R.drawable.ic_star -> {
                        parent.roomChatMenuMarkChat(true)
                    }

                    R.drawable.ic_star_border -> {
                        parent.roomChatMenuMarkChat(false)
                    }

                    R.drawable.ic_copy -> {
                        parent.roomChatMenuCopyChat()
                    }

                    R.drawable.ic_reply -> {
                        parent.roomChatMenuReplyChat()
                    }

                    R.drawable.ic_forward -> {
                        parent.roomChatMenuForwardChat()
                    }
                }
            }

            // SRC_IN tints every non-transparent pixel black, whatever colours the drawable had.
            ivIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * This hook and the two below are left empty, so scrolling, paging and reaching the last row
     * trigger nothing.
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
}

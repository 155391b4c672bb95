/*
 * Builds the rows of the chat attachment menu and turns a tap on a row into one of the parent's
 * share actions. bindToHolder shows each MenuChatModel's title and icon, both given as resource
 * ids. The action is picked in Item by the row's position, not by its data, so the menu list must
 * be in the order ping, gallery, camera, location, listing, contact.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.MenuChatModel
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

class MenuChatHolder(private val parent: RoomChatInterface.MenuChatToParent) : AdapterConfiguration{

    override fun getContext(): Context {
       // The parent must be an Activity, or this cast throws ClassCastException.
       return parent as Activity
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflaterView : View = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_menu_chat, parent, false)
        return Item(inflaterView)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        holder as Item
        val mData = data as MenuChatModel
        // title and icon are resource ids and must be non-null; the !! throws NullPointerException
        // otherwise.
        holder.tvTitle.text = getContext().getString(mData.title!!)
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
            // Set once per view in init, and layoutPosition is read at click time, so a recycled
            // view dispatches by where it sits now. A tap on row 3 calls shareLocation, and
            // positions past 5 do nothing.
            view.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    when(this@Item.layoutPosition) {
                        0 -> { parent.sendPingMessage() }
                        1 -> { parent.shareGalleryImage() }
                        2 -> { parent.shareCameraImage() }
                        3 -> { parent.shareLocation() }
                        4 -> { parent.shareListing() }
                        5 -> { parent.shareContact() }
                        else -> {

                        }
                    }
                }
            })
        }
    }

}

/*
 * Binds the strip of avatars for contacts already chosen, each with a delete icon. It keeps no
 * selection state of its own. A tap on the delete icon only passes the contact to the parent
 * through removeSelectedChatFormSelectedChatHolder, and the parent decides how the lists change.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.selectContact.SelectContactInterface
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView

class SelectedContactChatHolder(private val parent: SelectContactInterface.HolderToParent) :
        AdapterConfiguration {

    /**
     * The parent must be an Activity, or the cast throws.
     */
    override fun getContext(): Context {
        return parent as Activity
    }

    /**
     * Every item uses the same view type.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_selected_contact, parent, false)
        return Item(view)
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar = view.findViewById<CircleImageView>(R.id.civAvatar)
        val ivDelete = view.findViewById<ImageView>(R.id.ivDelete)
    }

    override fun <T : Any?> bindToHolder(
            holder: RecyclerView.ViewHolder,
            data: BaseRecylerViewModel,
            listData: ArrayList<T>,
            isLastItem: Boolean,
    ) {
        holder as Item
        // Throws if the bound item is not a UserModelRealm.
        data as UserModelRealm
        ImageUtility.setImageUri(getContext(), data.avatar, holder.civAvatar)
        // The listener is set on each bind so it captures the contact this recycled row now shows.
        holder.ivDelete.setOnClickListener {
            parent.removeSelectedChatFormSelectedChatHolder(data)
        }

    }

    /**
     * Empty, like the paging callbacks below, so this strip does nothing on scroll or at its end.
     */
    override fun onCalculateItemForVideoHolder(
            linearLayoutManager: LinearLayoutManager,
            recyclerView: RecyclerView,
    ) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }
}

/*
 * Builds the contact list rows for starting a chat, using one UserModelRealm per row. bindToHolder
 * fills the avatar, display name, division and optional branch, and stores the agent id in the
 * Item. Tapping the row then passes that id to the parent's goToRoomChat. The parent callback also
 * serves as the Context for inflating and image loading.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listContact.ListContactInterface
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class ListContactChatHolder(
    internal val parent : ListContactInterface.HolderToParent? = null
) : ExtensionFunction(), AdapterConfiguration {

    /**
     * The parent must be a Context instance. If it is null or of another type, this cast throws,
     * and inflating and avatar loading fail with it.
     */
    override fun getContext(): Context = parent as Context

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_contact_chat, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val newHolder = holder as Item
        val newData = data as UserModelRealm

        // The avatar field is loaded into the circular image view through
        // ImageUtility.setImageUri.
        ImageUtility.setImageUri(getContext(), newData.avatar, newHolder.civAvatar)

        // A blank name with no nickname is shown as "Member"; otherwise the nickname wins over the name
        val rawName = if (newData.name == " " && newData.nickname.isNullOrEmpty()) "Member"
            else if (newData.nickname.isNullOrEmpty()) newData.name
            else newData.nickname
        // Only a name of exactly one space counts as blank. For example, an empty name with no
        // nickname shows empty text, not "Member".
        newHolder.tvAgentName.text = rawName

        newHolder.tvDivision.text = newData.division

        // The icon is hidden on every bind and is never shown by this holder.
        newHolder.ivIcon.hideView()

        // agentId must be non-null, or the !! throws during bind. The stored id is what the row's
        // click listener later passes on.
        newHolder.idAgent = newData.agentId!!

        // The branch is written and shown only when branchName is non-null. A null hides the branch
        // text.
        val branchName = newData.branchName
        if (branchName != null) {
            newHolder.tvBranch.text = branchName
            newHolder.tvBranch.showView()
        } else {
            newHolder.tvBranch.hideView()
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

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * idAgent stays null until the first bind. It is overwritten on each rebind, so a recycled
         * holder opens the room of the contact it currently shows.
         */
        var idAgent : Int? = null
        val civAvatar = view.findViewById<CircleImageView>(R.id.civAvatar)
        val tvDivision = view.findViewById<TextView>(R.id.tvDivision)
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val tvBranch = view.findViewById<TextView>(R.id.tvBranch)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)

        init {
            // The listener is installed once per holder and reads idAgent only when tapped. If the
            // parent is null, the tap does nothing.
            view.setOnClickListener {
                parent?.goToRoomChat(idAgent!!)
            }
        }
    }
}

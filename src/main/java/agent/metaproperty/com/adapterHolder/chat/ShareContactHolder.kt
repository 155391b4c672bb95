/*
 * Binds contact rows for sharing a contact and allows at most one contact to be chosen at a time.
 * bindToHolder highlights a row and shows its check icon when its contact is the current choice. A
 * tap on the row's layout toggles that choice and tells the parent through notifySelectedPosition
 * so it can redraw rows. The parent then calls getSelectedContact, which turns the chosen
 * UserModelRealm into a Contact or returns null when nothing is chosen.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.shareContact.ShareContactInterface
import agent.metaproperty.com.model.chatModel.Contact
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView

class ShareContactHolder(private val parent: ShareContactInterface.HolderToParent) :
    ExtensionFunction(),
    AdapterConfiguration {

    override fun getContext(): Context {
        // The parent only needs to be a Context, and the cast throws for any other HolderToParent.
        return parent as Context
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_contact_chat, parent, false)
        return Item(view)
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar = view.findViewById<CircleImageView>(R.id.civAvatar)
        val tvDivision = view.findViewById<TextView>(R.id.tvDivision)
        val tvBranch = view.findViewById<TextView>(R.id.tvBranch)
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val ivSelected = view.findViewById<ImageView>(R.id.ivSelected)
        val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)
        var idAgent : Int ?= null

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                }
            })
        }
    }

    private var selectedPosition = 0

    /**
     * The single chosen contact, compared with == (the model's equals). Null means nothing is
     * chosen.
     */
    private var selectedContact: UserModelRealm? = null

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean,
    ) {
        holder as Item
        data as UserModelRealm
        ImageUtility.setImageUri(getContext(), data.avatar, holder.civAvatar)
        holder.tvAgentName.text = data.nickname
        holder.tvDivision.text = data.division
        // Hidden first so a recycled row never shows a previous contact's branch; it reappears
        // only when this contact has one.
        holder.tvBranch.hideView()
        data.branchName?.let {
            holder.tvBranch.text = it
            holder.tvBranch.showView()
        }

        holder.ivIcon.hideView()
        // Throws if a bound contact has no agentId, so any contact that can become selected has
        // one.
        holder.idAgent = data.agentId!!

        // Both branches set the background and the check icon, undoing whatever the recycled row
        // showed before.
        if (data == selectedContact) {
            holder.clParent.setBackgroundColor(
                ContextCompat.getColor(
                    getContext(),
                    R.color.light_blue_100_transparent_20
                )
            )
            holder.ivSelected.showView()
        } else {
            holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            holder.ivSelected.hideView()

        }


        holder.clParent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping the chosen row clears the choice and reports its position twice, for
                // example (2, 2) for row 2.
                if (selectedContact == data) {
                    selectedPosition = 0
                    selectedContact = null
                    parent.notifySelectedPosition(holder.layoutPosition, holder.layoutPosition)
                } else {
                    // Picking row 2 with nothing chosen reports (2, 0). When a contact was already
                    // chosen, the second value is that contact's agentId.
                    val lastSelected = selectedContact
                    selectedContact = data
                    selectedPosition = holder.layoutPosition
                    parent.notifySelectedPosition(selectedPosition, lastSelected?.agentId ?: 0)
                }
            }
        })

    }

    fun getSelectedContact(): Contact? {
        // Copied to a local val because a mutable property can't be smart-cast to non-null.
        val user = selectedContact
        return if (user != null) {
            // Fields are copied from the chosen contact: agentId becomes text, and agenIdEncrypt
            // is passed through unchanged.
            Contact().apply {
                agentId = user.agentId.toString()
                agentIdEncrypt = user.agenIdEncrypt
                agentName = user.nickname
                division = user.division
                cover = user.avatar
            }
        } else {
            null
        }
    }

    /**
     * Empty, as are the paging callbacks below, so this list does nothing on scroll or at its end.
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

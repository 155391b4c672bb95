/*
 * Binds contact rows in a select-contact list and keeps the list of chosen contacts that the rows
 * highlight. The generic adapter calls getViewHolder to inflate a row and bindToHolder to fill it.
 * Each bind reapplies the highlight from selectedContact, and each click edits that list and
 * reports the change to the parent through HolderToParent so it can refresh rows.
 * activateSelectOneItem switches clicks from toggling many contacts to replacing a single choice,
 * and the parent reads the result through selectedChat.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.selectContact.SelectContactInterface
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.app.Activity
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

class SelectContactChatHolder(private val parent: SelectContactInterface.HolderToParent) :
    ExtensionFunction(),
    AdapterConfiguration {

    /**
     * The parent must be an Activity; any other HolderToParent implementation makes this cast
     * throw ClassCastException.
     */
    override fun getContext(): Context {
        return parent as Activity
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
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)
        var idAgent : Int ?= null
        val tvBranch = view.findViewById<TextView>(R.id.tvBranch)
    }

    /**
     * Contacts currently chosen, with membership tested by the model's equals; it decides the row
     * background on every bind.
     */
    private val selectedContact = arrayListOf<UserModelRealm>()

    private var isSelectOneMode = false

    /**
     * Layout position of the last row chosen in select-one mode, with -1 meaning none yet.
     */
    private var selectedPosition = -1

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean,
    ) {
        (holder as Item)
        // The cast throws if the adapter hands this holder anything other than a UserModelRealm.
        data as UserModelRealm
        ImageUtility.setImageUri(getContext(), data.avatar, holder.civAvatar)
        holder.tvAgentName.text = data.nickname
        holder.tvDivision.text = data.division
        // Rows are recycled, so a missing branch must clear and hide any text a previous contact
        // left there.
        if (data.branchName == null) {
            holder.tvBranch.text = ""
            holder.tvBranch.hideView()
        }
        data.branchName?.let {
            holder.tvBranch.text = it
            holder.tvBranch.showView()
        }
        holder.ivIcon.hideView()
        // agentId must be non-null for every bound contact, or the !! throws.
        holder.idAgent = data.agentId!!

        // Both branches set a color so a recycled row never keeps the highlight of a contact it
        // showed before.
        if (selectedContact.contains(data)){
            holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_300_transparent))
        }else{
            holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        }

        // The listener is replaced on every bind so it captures this row's data, and
        // layoutPosition is read at click time so it reflects any moves since binding.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // In select-one mode a click replaces the choice instead of toggling it. For
                // example, tapping row 3 first reports updatePosition(3, -1), and tapping row 5
                // next reports (5, 3).
                if (isSelectOneMode) {
                    selectedContact.clear()
                    selectedContact.add(0,data)
                    parent.updatePosition(holder.layoutPosition, selectedPosition)
                    selectedPosition = holder.layoutPosition
                }else{
                    if (selectedContact.contains(data)) {
                        selectedContact.remove(data)
                        parent.removeSelectedChat(data, holder.layoutPosition)
                    } else {
                        selectedContact.add(data)
                        parent.setSelectedContact(data, holder.layoutPosition)
                    }
                }
            }
        })
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller alter what the rows
     * highlight.
     */
    val selectedChat: ArrayList<UserModelRealm>
        get() {
            return selectedContact
        }

    /**
     * This only edits the list, so the row keeps its highlight until the adapter rebinds it.
     */
    fun removeSelectedUser(data: UserModelRealm) {
        selectedContact.remove(data)
    }

    /**
     * Nothing shown switches the mode back off, and the next click in this mode clears any
     * contacts chosen earlier.
     */
    fun activateSelectOneItem() {
        isSelectOneMode = true
    }

    /**
     * Left empty, like the two paging callbacks below, so scrolling and reaching the end trigger
     * nothing here.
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

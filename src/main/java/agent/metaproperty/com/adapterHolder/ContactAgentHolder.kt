/*
 * Binds contact-agent rows for a list where several agents can be selected. `listSelected` holds
 * the chosen models, and every membership test compares `agentId` values, not instances. A tap
 * toggles the row in or out of that list and recolours it at once, unless `setDisablePermission`
 * has been called. Callers seed the list with `saveSelectedAgent`, which replaces it, or
 * `setSelectedAgent`, which appends. They read it back with `getSelectedAgent`.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class ContactAgentHolder(private val context: Context) : AdapterConfiguration {

    /**
     * Membership is decided by `agentId`, so a model instance from another source still counts as
     * selected if its id matches.
     */
    private  val listSelected : ArrayList<ContactAgentModel> by lazy { ArrayList<ContactAgentModel>() }
    /**
     * Starts true. Nothing shown here sets it back to true after `setDisablePermission`.
     */
    private var isSelectedPermission = true

    override fun getContext(): Context {
        return context
    }

    override fun<T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as Item
        data as ContactAgentModel

        // A missing avatar hides the loader and shows the account placeholder. Otherwise
        // `ImageUtility` loads the URL into the view.
        if (data.avatar.isNullOrEmpty()) {
            holder.loadingLayout.visibility = View.GONE
            holder.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account))
        }else ImageUtility.setImage(context, data.avatar, holder.avatar, holder.loadingLayout)

        holder.nameAgent.text = data.nameIdentity
        holder.tvBranch.text = data.branch

        // The selected ids are rebuilt on every bind. For example, with selected ids [3, 7], the
        // row for agent 7 is highlighted and the row for agent 4 is not.
        if (listSelected.map { it.agentId }.contains(data.agentId) ) {
            holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.light_blue_300_transparent))
        }else{
            holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
        }

        // When permission is off the tap is ignored, so neither the selection nor the colour
        // changes.
        holder.linearContainer.setOnClickListener {
            if (isSelectedPermission) {
                if (!listSelected.map { it.agentId }.contains(data.agentId)) {
                    listSelected.add(data)
                    holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.light_blue_300_transparent))
                }else {
                    // Removes the first entry with this id. With ids [3, 7, 9], tapping agent 7
                    // finds index 1 and leaves [3, 9].
                    listSelected.removeAt(listSelected.map { it.agentId }.indexOf(data.agentId))
                    holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
                }
            }
        }
    }

    /**
     * Clears first, so the list afterwards holds exactly the given agents.
     */
    fun saveSelectedAgent(contactAgent: ArrayList<ContactAgentModel>){
        listSelected.clear()
        listSelected.addAll(contactAgent)
    }

    fun clearSelectedAgent(){
        listSelected.clear()
    }

    /**
     * Returns the live backing list, so changes the caller makes to it alter the selection this
     * holder binds.
     */
    fun getSelectedAgent() : ArrayList<ContactAgentModel>{
        return listSelected
    }

    /**
     * Appends without clearing or checking ids, so agents already selected are added again.
     */
    fun setSelectedAgent(selectedAgent: ArrayList<ContactAgentModel>){
        listSelected.addAll(selectedAgent)
    }

    fun setDisablePermission(){
        isSelectedPermission = false
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context)
                .inflate(R.layout.rv_item_contact_agent, parent, false))
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun onLoadMore() {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        var nameAgent: TextView = view.findViewById(R.id.nameAgent)
        var tvBranch: TextView = view.findViewById(R.id.tvBranch)
        var avatar: ImageView = view.findViewById(R.id.avatar)
        var linearContainer: RelativeLayout = view.findViewById(R.id.linearContainer)
        var loadingLayout    : LottieAnimationView = view.findViewById(R.id.lavLoading)
    }

}

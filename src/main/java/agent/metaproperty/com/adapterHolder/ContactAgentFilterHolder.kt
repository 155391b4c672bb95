/*
 * Binds contact-agent rows for a filter list where only one agent can be selected at a time. The
 * chosen agent lives in `selectedAccount`, which `setSelectedContact` seeds and
 * `getContactSelected` reads. Each bind compares that agent's `agentId` with the row's to pick the
 * highlight. A row whose `agentId` is 0 is drawn as the "all" entry, with a padded team icon and
 * no branch views. A tap replaces the selection, passes the previous agent's id to the listener
 * and highlights the tapped row at once.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.filter.FilterInterface
import agent.metaproperty.com.model.ContactAgentModel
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide

class ContactAgentFilterHolder(private val context : Context, private val listener: FilterInterface.Dialog) : ExtensionFunction(), AdapterConfiguration {

    private var selectedPosition = 0
    private  var selectedAccount : ContactAgentModel = ContactAgentModel()

    override fun getContext(): Context {
        return context
    }

    /**
     * The casts throw if the adapter passes another holder or model type, so this holder must only
     * be paired with `ContactAgentModel` lists.
     */
    override fun<T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as Item
        data as ContactAgentModel

        // agentId 0 is the "all agents" entry
        if (data.agentId == 0) {
            hideView(holder.tvBranch)
            hideView(holder.clParentBranch)
            hideView(holder.loadingLayout)
            holder.nameAgent.text = context.resources.getString(R.string.all)
            val px = context.resources.getDimension(R.dimen.size_24).toInt()
            holder.avatar.setPadding(px, px, px, px)
            holder.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_team))
        } else {
            // With no avatar URL, the loader is hidden and a placeholder is shown. Clearing Glide
            // cancels any load still pending from an earlier bind of this recycled view, so it
            // cannot overwrite the placeholder.
            if (data.avatar.isNullOrEmpty()) {
                holder.loadingLayout.visibility = View.GONE
                holder.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account))
                Glide.with(holder.avatar).clear(holder.avatar)
            } else ImageUtility.setImage(context, data.avatar, holder.avatar, holder.loadingLayout)

            holder.nameAgent.text = data.nameIdentity
            holder.tvBranch.text = data.branch
            // A view recycled from the "all" row gets its branch views and unpadded avatar back.
            showView(holder.tvBranch)
            showView(holder.clParentBranch)
            holder.avatar.setPadding(0, 0, 0, 0)
        }

        // Matching by `agentId` rather than by instance lets a model seeded through
        // `setSelectedContact` highlight its row. For example, a selected id of 5 highlights only
        // the row with id 5. The else branch resets recycled rows to white.
        if (selectedAccount.agentId == data.agentId ) {
            holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.light_blue_300_transparent))
        }else{
            holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
        }

        // The previous selection is captured before it is overwritten so the listener receives the
        // old id, for example 3 when moving from agent 3 to agent 8. The new row is coloured
        // directly instead of waiting for a rebind.
        holder.linearContainer.setOnClickListener {
            val previous = selectedAccount
            selectedAccount = data
            listener.updateAdapter(previous.agentId!!)
            holder.linearContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_300_transparent))
        }
    }

    fun getContactSelected() : ContactAgentModel {
        return selectedAccount
    }

    /**
     * Call this before the list binds so the initial highlight matches.
     */
    fun setSelectedContact(selected: ContactAgentModel){
        selectedAccount = selected
    }

    /**
     * The row is inflated against `parent` so it gets layout params, but is not attached, since
     * `RecyclerView` attaches it itself.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(context)
                .inflate(R.layout.rv_item_contact_agent, parent, false))
    }

    /**
     * Every row uses the single item type, so one holder layout serves both the "all" entry and
     * agent rows.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun onLoadMore() {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    /**
     * Caches the row's child views once per inflated layout, so each bind reuses them instead of
     * looking them up again.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        var nameAgent: TextView = view.findViewById(R.id.nameAgent)
        var tvBranch: TextView = view.findViewById(R.id.tvBranch)
        var avatar: ImageView = view.findViewById(R.id.avatar)
        var linearContainer: RelativeLayout = view.findViewById(R.id.linearContainer)
        var loadingLayout    : LottieAnimationView = view.findViewById(R.id.lavLoading)
        var rlAvatar: RelativeLayout = view.findViewById(R.id.rlAvatar)
        var clParentBranch: ConstraintLayout = view.findViewById(R.id.clParentBranch)
    }

}

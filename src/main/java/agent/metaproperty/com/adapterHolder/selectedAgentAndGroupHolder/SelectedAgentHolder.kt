/*
 * Binds ContactAgentModel items into rows of rv_item_selected_agent for a GenericAdapter.
 * getItemViewType reports one type, getViewHolder inflates the row and wraps it in Item, and
 * bindToHolder casts the holder and the data before passing them to Item.setData. The Context
 * given to the constructor is used to inflate rows, load drawables and start
 * DetailProfileAgentActivity. SelectedGroupHolder creates one of these for each group row to fill
 * that row's member list.
 */
package agent.metaproperty.com.adapterHolder.selectedAgentAndGroupHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class SelectedAgentHolder(private val parent : Context) : ExtensionFunction(), AdapterConfiguration {

    override fun getContext(): Context {
        return parent
    }

    /**
     * Every position returns GenericAdapter.ITEM, so there is only one row layout and
     * getViewHolder ignores viewType.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_selected_agent,parent,false)
        return Item(view)
    }

    /**
     * The casts assume the adapter holds only ContactAgentModel items and Item holders, and any
     * other type throws ClassCastException. listData and isLastItem are not used.
     */
    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).setData(data as ContactAgentModel)
    }

    /**
     * This holder does no paging, so the load-more and video hooks are empty.
     */
    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    inner class Item(view : View) : RecyclerView.ViewHolder(view){

        val tvAgentName   : TextView = view.findViewById(R.id.tvAgentName)
        val civAvatar     : CircleImageView = view.findViewById(R.id.civAvatar)
        val tvVisit       : TextView = view.findViewById(R.id.tvVisit)
        val clParent      : ConstraintLayout = view.findViewById(R.id.clParent)

        fun setData(data: ContactAgentModel) {

            tvAgentName.text = data.nameIdentity
            civAvatar.background = ContextCompat.getDrawable(getContext(), R.drawable.ic_profile)
            ImageUtility.setImageUri(getContext(), data.avatar, civAvatar)

            // Only the Visit label opens the profile. The click passes this row's encryptAgentId
            // as a string extra under the key "id".
            tvVisit.setOnClickListener {
                val intent = Intent(getContext(), DetailProfileAgentActivity::class.java)
                intent.putExtra("id", data.encryptAgentId.toString())
                getContext().startActivity(intent)
            }
        }

    }

}

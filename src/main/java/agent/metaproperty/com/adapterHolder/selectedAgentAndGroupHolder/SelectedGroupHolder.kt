/*
 * Renders group rows that can expand to show their members in a nested list. Each bind builds a
 * new GenericAdapter of SelectedAgentHolder rows from the group's listMemberGroup and attaches it
 * to rvMemberGroup. Clicking a row that has members toggles the nested list and the arrow.
 * Clicking a row with no members adds a loading row and asks the HolderToParent to fetch members
 * for that group and position.
 */
package agent.metaproperty.com.adapterHolder.selectedAgentAndGroupHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.selectedAgentAndGroup.SelectedAgentAndGroupController
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SelectedGroupHolder(val parent: SelectedAgentAndGroupController.HolderToParent) : ExtensionFunction(), AdapterConfiguration {

    /**
     * parent must also be an Activity, because any other HolderToParent makes this cast throw
     * ClassCastException.
     */
    override fun getContext(): Context {
        return parent as Activity
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    /**
     * The parent parameter here is the ViewGroup and shadows the property, but getContext() still
     * reads the HolderToParent.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_selected_group,parent,false)
        return Item(view)
    }

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).setData(data as GroupModel)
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

    inner class Item(view : View) : RecyclerView.ViewHolder(view){

        private val tvGroupName     : TextView = view.findViewById(R.id.tvGroupName)
        private val tvTotalMember   : TextView = view.findViewById(R.id.tvTotalMember)
        val ivArrow        : ImageView = view.findViewById(R.id.ivArrow)
        val rvMemberGroup   : RecyclerView = view.findViewById(R.id.rvMemberGroup)

        /**
         * Each group row owns one member adapter, built anew on every bind of that row.
         */
        private lateinit var selectedAgentAdapter : GenericAdapter<ContactAgentModel>

        fun setData(data: GroupModel) {

            ivArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_600))

            tvGroupName.text = data.groupName
            // This shows totalAgent rather than the number of loaded members, so it can say 5
            // while listMemberGroup is empty.
            tvTotalMember.text = "${data.totalAgent} Anggota"
            selectedAgentAdapter = GenericAdapter(SelectedAgentHolder(getContext()))
            selectedAgentAdapter.addAll(data.listMemberGroup)

            // The arrow starts up when members exist and down when there are none. The list's
            // visibility is not reset here, so a recycled row keeps its previous state.
            if(data.listMemberGroup.size > 0){
                ivArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_drop_up_gray))
            }else{
                ivArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_drop_down))
            }

            // A new layout manager and adapter are attached on every bind, which throws away the
            // row's earlier member adapter.
            rvMemberGroup.layoutManager = LinearLayoutManager(getContext())
            rvMemberGroup.adapter = selectedAgentAdapter

            itemView.setOnClickListener {

                // Members already loaded: toggle the list, otherwise ask the parent to load them
                if(selectedAgentAdapter.allData.size > 0){
                    // isViewShow picks the direction: a visible list is hidden and the arrow
                    // points down, and a hidden list is shown and the arrow points up.
                    if(rvMemberGroup.isViewShow()){
                        ivArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_drop_down))
                        rvMemberGroup.hideView()
                    }else{
                        ivArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_drop_up_gray))
                        rvMemberGroup.showView()
                    }
                }else{
                    // groupId falls back to 0 when it is null. layoutPosition is read at click
                    // time, so it reflects the row's current place in the list.
                    selectedAgentAdapter.addManualLoading()
                    parent.getMemberGroupData(data.groupId ?:0, layoutPosition)
                }

            }

        }

    }

}

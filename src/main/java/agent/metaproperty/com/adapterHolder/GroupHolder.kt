/*
 * Shows groups as selectable rows, with edit and delete icons that pass the group on to the parent
 * controller. Selection is one list of group ids stored as strings and shared by all rows. Binding
 * reads the list to pick each row's background colour, and a row tap toggles its id and recolours
 * the row at once. setSelectedGroupId loads an earlier selection. For rows already on screen, it
 * takes effect only when they are next bound. getSelectedGroupId hands back the live list.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.selectGroup.SelectGroupController
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GroupHolder(private val activity: Activity, private val parent: SelectGroupController.HolderToParent) :
    AdapterConfiguration {


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_group, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val groupData = data as GroupModel
        val item = holder as Item
        // Both icons are tinted on every bind, so a recycled row always has the same grey.
        item.ivEdit.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_600))
        item.ivDelete.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_600))

        item.tvGroupName.text = groupData.groupName
        item.tvTotalMember.text = "${groupData.listAgentIdArr?.size} Anggota"


        item.ivEdit.setOnClickListener {
            parent.editGroup(data)
        }

        item.ivDelete.setOnClickListener {
            // A group without an id is passed to deleteGroup as 0.
            parent.deleteGroup(data.groupId ?: 0)
        }

        // Both branches set a colour because rows are recycled. If a branch were missing, a row
        // could keep the highlight of the group it showed before.
        if (selectedGroup.contains(groupData.groupId.toString())) {
            item.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue_300_transparent))
        } else {
            item.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        }


        // Toggles membership by string id. For example, with the list ["3"], tapping group 3
        // removes "3" and turns the row white, and tapping it again adds "3" back and highlights
        // it. Adding only when the id is absent keeps duplicates out of the list.
        holder.itemView.setOnClickListener {
            if (!selectedGroup.contains(data.groupId.toString())) {
                selectedGroup.add(data.groupId.toString())
                holder.clParent.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.light_blue_300_transparent
                    )
                )
            } else {
                selectedGroup.remove(data.groupId.toString())
                holder.clParent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))

            }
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
        val tvGroupName = view.findViewById<TextView>(R.id.tvGroupName)
        val tvTotalMember = view.findViewById<TextView>(R.id.tvTotalMember)
        val ivEdit = view.findViewById<ImageView>(R.id.ivEdit)
        val ivDelete = view.findViewById<ImageView>(R.id.ivDelete)
        val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)
    }

    /**
     * Ids are compared as strings, so callers must store them in the same form as
     * groupId.toString().
     */
    private val selectedGroup = arrayListOf<String>()

    /**
     * Replaces the whole selection rather than merging with it. Nothing here refreshes the
     * adapter, so rows already drawn keep their old colour until they are rebound.
     */
    fun setSelectedGroupId(groupIds: ArrayList<String>) {
        selectedGroup.clear()
        selectedGroup.addAll(groupIds)
        Log.d(">>>>>>>>>>>", "total selected group ${groupIds.size}")
    }

    /**
     * Returns the same list object, not a copy, so changes the caller makes to it change which
     * rows bind as selected.
     */
    fun getSelectedGroupId(): ArrayList<String> {
        return selectedGroup
    }

    override fun getContext(): Context = activity
}

/*
 * Shows a list of contacts as rows with an avatar, a name and a checkbox, and records which agents
 * are ticked as a list of Int ids. GenericAdapter calls getViewHolder to inflate an Item and
 * bindToHolder to fill it. bindToHolder both reads and changes the shared selectedContact list.
 * Callers can preload ids with setSelectedMember before the rows bind, read the result through
 * selectedMember and empty it with clearSelectedMember.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ContactAgentModel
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
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class MemberGroupHolder(private val activity: Activity) : ExtensionFunction(), AdapterConfiguration {

    private val selectedContact by lazy { arrayListOf<Int>() }

    /**
     * Returns the same list instance that the checkbox listeners change, not a copy, so it
     * reflects every later tick and untick.
     */
    val selectedMember: ArrayList<Int>
        get() = selectedContact

    fun clearSelectedMember() {
        selectedContact.clear()
    }

    fun setSelectedMember(agentIds: ArrayList<String>) {
        // Each string must parse as a whole number, because toInt throws NumberFormatException
        // otherwise; for example "12" becomes 12. The ids are appended to whatever is already
        // selected.
        this.selectedContact.addAll(agentIds.map { it.toInt() })
    }

    override fun getContext(): Context {
        return activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_group_member, parent, false)
        )
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as MemberGroupHolder.Item
        val contactAgentModel = data as ContactAgentModel
        // The old listener is removed first so that setting isChecked on a recycled row does not
        // fire the previous row's listener and add or remove the wrong agent.
        item.cbChecked.setOnCheckedChangeListener(null)

        val check = selectedContact.indexOf(contactAgentModel.agentId) != -1

        item.cbChecked.isChecked = check

        item.tvAgentName.text = contactAgentModel.nameIdentity

        item.civAvatar.background = ContextCompat.getDrawable(getContext(), R.drawable.ic_profile)
        ImageUtility.setImageUri(activity, contactAgentModel.avatar, item.civAvatar)

        item.cbChecked.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            if (b) {
                selectedContact.add(data.agentId!!)
            } else {
                val indexMember = selectedContact.indexOf(data.agentId)
                // Unticking expects the id to be in the list, which holds when the box was ticked
                // from the list or by the branch above; otherwise indexOf gives -1 and removeAt
                // throws.
                selectedContact.removeAt(indexMember)
            }
        }
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val cbChecked: CheckBox = view.findViewById(R.id.tvVisit)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParent)

    }

}

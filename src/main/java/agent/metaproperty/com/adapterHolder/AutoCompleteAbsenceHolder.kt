/*
 * Tells GenericAdapter how to show agent contacts in a list. Every row uses GenericAdapter.ITEM,
 * is inflated from rv_item_auto_complete_absence and is filled from a ContactAgentModel. Tapping
 * the absence view hands the agent back through parent.absenceThisAgent. The paging and video
 * callbacks do nothing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.manualAbsence.ManualAbsenceInterface
import agent.metaproperty.com.model.ContactAgentModel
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class AutoCompleteAbsenceHolder(private val parent: ManualAbsenceInterface.HolderToParent) : AdapterConfiguration {
  /**
   * The parent has to be an Activity as well as a HolderToParent, or this cast throws
   * ClassCastException. Every inflation and image load uses this context.
   */
  override fun getContext(): Context {
      return parent as Activity
  }

  override fun <T> getItemViewType(position: Int, data: T): Int {
    return GenericAdapter.ITEM
  }

  override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_auto_complete_absence, parent, false))
  }

	inner class Item(view: View) : RecyclerView.ViewHolder(view) {
		val civAvatar : ImageView = view.findViewById(R.id.civAvatar)
		val tvAgentName : TextView = view.findViewById(R.id.tvAgentName)
		val tvDivision : TextView = view.findViewById(R.id.tvDivision)
		val tvAbsence : TextView = view.findViewById(R.id.tvAbsence)
	}

  /**
   * holder must be an Item made by getViewHolder and data a ContactAgentModel, otherwise the casts
   * below throw ClassCastException.
   */
  override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
    val item = holder as Item
    val model = data as ContactAgentModel
    ImageUtility.setImageUri(getContext(), model.avatar, item.civAvatar)
    item.tvAgentName.text = model.nameIdentity
    // After the cast above, data is smart-cast to ContactAgentModel, so data.groupName reads the
    // same field as model.groupName.
    item.tvDivision.text = if (model.groupName == null) "-" else data.groupName
    // encryptAgent is read when the view is tapped, not at bind time, and the !! makes a null
    // value throw NullPointerException at that moment. Each bind replaces the listener left by the
    // row's previous item.
    item.tvAbsence.setOnClickListener { parent.absenceThisAgent(model.encryptAgent!!, model) }
  }

  override fun onLoadMore() {

  }

  override fun onLoadInLastItem(position: Int) {

  }

  override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

  }

}

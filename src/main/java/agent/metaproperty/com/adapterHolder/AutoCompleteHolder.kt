/*
 * Tells GenericAdapter how to show place suggestions. Every row uses GenericAdapter.ITEM, is
 * inflated from rv_item_auto_complete_location and shows the primary and secondary address of a
 * GoogleMapModel. Tapping a row passes the place id to the HolderToParent given in the
 * constructor. The same object is cast to Context for inflation. The paging and video callbacks
 * are left empty.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListingSetLocation.AddListingSetLocationInterface
import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class AutoCompleteHolder (private val parent : AddListingSetLocationInterface.HolderToParent) : AdapterConfiguration{

    override fun getContext(): Context {
        // The parent object has to be a Context as well, or this cast throws ClassCastException.
        return (parent as Context)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AutoCompleteItem(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_auto_complete_location, parent, false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as AutoCompleteItem
        // This bare cast smart-casts data to GoogleMapModel for the rest of the method. Any other
        // model type throws ClassCastException here.
        data as GoogleMapModel
        item.tvPrimaryAddress.text = data.primaryAddress
        item.tvSecondaryAddress.text = data.secondaryAddress
        // placeId is read only when the row is tapped, and the !! makes a suggestion without one
        // throw NullPointerException on tap. Each bind replaces the listener from the row's
        // previous item.
        item.clParent.setOnClickListener { parent.onItemAutoCompleteSelected(data.placeId!!) }
    }

    override fun onLoadMore() {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class AutoCompleteItem(view: View) : RecyclerView.ViewHolder(view) {
        val tvPrimaryAddress: TextView = view.findViewById(R.id.tvPrimaryAddress)
        val tvSecondaryAddress: TextView = view.findViewById(R.id.tvSecondaryAddress)
        /**
         * The listener in bindToHolder is attached to the root container found under the id
         * clParentInvalidQr in this layout.
         */
        val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)
    }
}

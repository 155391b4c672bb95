/*
 * Supplies GenericAdapter with tower rows. Every position gets the one ITEM view type and an Item
 * holder inflated from rv_item_tower_project. Each TowerModel is bound to show its first media
 * image, name, unit count and price range. Tapping a row passes the tower's units and name back to
 * the controller view, and that view also serves as the Activity context. The paging and video
 * callbacks do nothing here.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newProjectDetail.NewProjectDetailController
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.TowerModel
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TowerProjectHolder(private val parent: NewProjectDetailController.View): AdapterConfiguration {
    override fun getContext(): Context {
        // The View passed in must also be an Activity, or every inflate and image load fails with
        // a ClassCastException.
        return parent as Activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_tower_project,parent,false))
    }

    /**
     * The cast assumes this configuration only ever receives Item holders and TowerModel data; any
     * other model type throws.
     */
    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).setData(data as TowerModel)
    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        //initialize view
        private val tvName = view.findViewById<TextView>(R.id.tvName)
        private val tvTotalUnit = view.findViewById<TextView>(R.id.tvTotalUnit)
        private val tvPriceRange = view.findViewById<TextView>(R.id.tvPriceRange)
        private val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        private val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)

        fun setData(data: TowerModel) {
            // A null media list throws here. An empty list skips the image load, and otherwise
            // only the first entry is shown.
            if (data.media!!.isNotEmpty()) {
                ImageUtility.setImage(getContext(), data.media!![0].media, ivImage)
            }
            tvName.text = data.name
            // A null value shows "-" rather than blank text.
            tvTotalUnit.text = data.totalUnit ?: "-"
            tvPriceRange.text = data.priceRange ?: "-"
            // Each bind replaces the listener, so a recycled row reports the tower it currently
            // shows.
            clParent.setOnClickListener {
                // The unchecked cast needs unit to be a real ArrayList at runtime. A null name is
                // sent as an empty string.
                parent.setTypeUnitClusterOrProject(data.unit as ArrayList<ProjectUnitModel>,data.name ?: "")
            }
        }

    }
}

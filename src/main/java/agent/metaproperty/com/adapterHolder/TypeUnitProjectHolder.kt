/*
 * Supplies GenericAdapter with unit-type rows for a project. Every position gets the one ITEM view
 * type and an Item holder inflated from rv_item_type_project. Each ProjectUnitModel is bound to
 * show its first media image, name, bathroom/bedroom counts, floor count, facing and formatted
 * price. Tapping a row hands the whole model to HolderToParent.showSpecUnitType. The
 * HolderToParent object doubles as the Activity context, and the paging and video callbacks are
 * empty.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newProjectDetail.NewProjectDetailController
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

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

class TypeUnitProjectHolder(private val parent: NewProjectDetailController.HolderToParent): AdapterConfiguration {
    override fun getContext(): Context {
        // The HolderToParent implementation must also be an Activity, or getContext throws a
        // ClassCastException.
        return parent as Activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_type_project,parent,false))
    }

    /**
     * Only Item holders and ProjectUnitModel data are expected; any other type fails the cast.
     */
    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).setData(data as ProjectUnitModel)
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
        private val tvBathAndBedTotal = view.findViewById<TextView>(R.id.tvBathAndBedTotal)
        private val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        private val tvFloor = view.findViewById<TextView>(R.id.tvFloor)
        private val tvBuildingFace = view.findViewById<TextView>(R.id.tvBuildingFace)
        private val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        private val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)

        fun setData(data: ProjectUnitModel) {
            // A null media list throws. An empty list leaves ivImage without a new load, and only
            // index 0 is ever displayed.
            if (data.media!!.isNotEmpty()) {
                ImageUtility.setImage(getContext(), data.media!![0].media, ivImage)
            }
            tvName.text = data.unitname
            // Bathrooms come first and nulls become 0, so bathroom 2 with bedroom null shows
            // "2/0".
            tvBathAndBedTotal.text = "${data.bathroom ?: 0}/${data.bedroom ?: 0}"
            // A null floor count still prints a label, so totalfloor null shows "0 Lantai".
            tvFloor.text = "${data.totalfloor ?: 0} Lantai"
            tvBuildingFace.text = data.face ?: "-"
            // The price goes through toString before formatting, so a null price reaches the
            // formatter as the text "null".
            tvPrice.text = ViewUtility.convertToPriceFormatCurrency(data.price.toString())
            // The listener sits on the whole row and is replaced on every bind, so the model
            // passed is always the one currently shown.
            itemView.setOnClickListener {
                parent.showSpecUnitType(data)
            }
        }

    }
}

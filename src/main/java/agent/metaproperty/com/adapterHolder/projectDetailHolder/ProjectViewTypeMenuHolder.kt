/*
 * Shows the menu rows on a unit's type screen, each row a tinted icon and a title from
 * SimpleMenuModel, and acts on taps according to the row's position. All rows share the one
 * ProjectUnitModel given to the constructor. The floor plan row opens the unit's floorplan media
 * in ViewImage, and the calculator row passes its price to CalculatorActivity. The specification
 * row is handed back to the host through ProjectViewTypeListener. The order of rows in the list
 * must therefore match the positions the click handler expects.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.ArrayList

class ProjectViewTypeMenuHolder(
    private val context: Context,
    private val projectData: ProjectUnitModel,
    private val listener: ProjectViewTypeListener
) : AdapterConfiguration {

    override fun getContext(): Context {
        return context
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewTypeMenu(
            LayoutInflater.from(context).inflate(
                R.layout.rv_item_my_data_menu,
                parent,
                false
            )
        )
    }

    /**
     * The list must hold only SimpleMenuModel items; any other type makes this cast throw.
     */
    override fun <T> bindToHolder(
        holder: ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        data as SimpleMenuModel
        (holder as ViewTypeMenu).setData(data)
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    inner class ViewTypeMenu(view: View) : ViewHolder(view) {
        private val ivIconMenu = view.findViewById<ImageView>(R.id.ivIconMenu)
        private val tvMenuDesc = view.findViewById<TextView>(R.id.tvMenuDesc)
        private val rlParent = view.findViewById<RelativeLayout>(R.id.rlParent)
        // Menu positions: 0 specification, 1 floor plan, 2 calculator
        fun onClick() {
            // Positions beyond 2 match no branch, and tapping them does nothing.
            when (layoutPosition) {
                0 -> {
                    // Only this entry goes through the listener; the other two start activities
                    // themselves.
                    listener.onSpecification()
                }
                1 -> {
                    // A null or empty floorplan list shows a toast instead of opening the image
                    // viewer.
                    if (projectData.floorplan != null && projectData.floorplan!!.isNotEmpty()) {
                        // The list is cast to ArrayList for the parcelable extra, so at runtime
                        // floorplan must be an ArrayList or the cast throws.
                        context.startActivity(
                            Intent(
                                context,
                                ViewImage::class.java
                            ).putParcelableArrayListExtra("media", projectData.floorplan as ArrayList<MediaModel>)
                        )
                    } else {
                        Toast.makeText(context, R.string.no_floor_plan_available, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                2 -> {
                    // Only the unit's price is passed, under the key "price".
                    context.startActivity(
                        Intent(
                            context,
                            CalculatorActivity::class.java
                        ).putExtra("price", projectData.price)
                    )
                }
            }
        }

        fun setData(data: SimpleMenuModel) {
            // The tint is applied before the image is set; the filter stays on the ImageView, so
            // every icon shown here takes the accent colour.
            ivIconMenu.setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent),
                PorterDuff.Mode.SRC_IN
            )
            ivIconMenu.setImageResource(data.icon)
            tvMenuDesc.text= data.title
            // The listener is set on every bind, so a recycled holder replaces its previous one.
            // onClick reads layoutPosition when tapped, not at bind time.
            rlParent.setOnClickListener {
                onClick()
            }
        }
    }

    /**
     * Implemented by the host and called only for the row at position 0.
     */
    interface ProjectViewTypeListener {
        fun onSpecification()
    }
}

/*
 * Adapter configuration for the media of a project unit type. Every position uses the single item
 * type, and each MediaModel is bound into a row that shows its image. The row size is worked out
 * from the phone width at bind time, and ImageUtility then loads the image into the row's
 * ImageView.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ProjectUnitTypeMediaHolder(private val context: Context) :
    AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.rv_item_media_project_unit_type,
            parent,
            false
        )
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Unchecked casts: data must be a MediaModel and holder must be an Item.
        val item = data as MediaModel
        val view = holder as Item
        view.setData(item)
    }

    override fun onLoadMore() {
        // Nothing
    }

    override fun onLoadInLastItem(position: Int) {
        // Nothing
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val ivMedia: ImageView = itemView.findViewById(R.id.ivMedia) as ImageView
        private val clParent: ConstraintLayout =
            itemView.findViewById(R.id.clParent) as ConstraintLayout

        /**
         * @param data Instance of data
         */
        fun setData(data: MediaModel) {
            // If the phone width is null, the row keeps the size set in the inflated layout.
            ViewUtility.getPhoneWidth(context)?.let {
                // The row is two thirds of the screen wide and one third high. For a 1080 px
                // width, width is 360 and the row is 720 by 360.
                val width = it / 3
                clParent.layoutParams = ConstraintLayout.LayoutParams(width * 2, width)
            }
            ImageUtility.setImage(context, data.media, ivMedia)
        }
    }
}

/*
 * Supplies the GenericAdapter with rows that show a cover image and a title for either a project
 * unit or a tower, through the AdapterConfiguration callbacks. getViewHolder inflates the same row
 * layout for every position, and bindToHolder fills it from the bound model. A tap on a unit row
 * opens ProjectViewTypeDetail with that unit. When the type argument is the tower-cluster value, a
 * tap on another row opens ProjectViewType with the whole projectData and the tapped position. The
 * paging and video hooks are empty.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.project.ProjectViewType.ProjectViewType
import agent.metaproperty.com.app.activity.project.ProjectViewType.ProjectViewTypeDetail
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.TowerModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.ArrayList

class ProjectDetailTypeHolderItem(
    private val context: Context,
    val type: Int, private val projectData: ProjectDetailModel? = null
) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    /**
     * Every position gets the same data view type, so one holder class serves the whole list.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.rv_item_project_detail_type_item, parent, false)
        return ProjectTypeItem(view)
    }

    override fun <T> bindToHolder(
        holder: ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val item = holder as ProjectTypeItem
        // Any data that is not a ProjectUnitModel is cast to TowerModel below, so the list must
        // hold only these two model types or the cast throws.
        if (data is ProjectUnitModel) {

            // The first media entry is the cover; with no media the image view is cleared.
            if (!data.media.isNullOrEmpty()) {
                ImageUtility.setImage(
                    context,
                    data.media!![0].media,
                    item.ivCover
                )
            } else {
                item.ivCover.setImageDrawable(null)
            }

            item.tvTitle.text = data.unitname

            // This replaces the listener set in the holder's init, so a unit row opens its detail
            // screen whatever the type value is.
            holder.itemView.setOnClickListener {
                goToDetailType(data)
            }
        } else {
            data as TowerModel

            if (!data.media.isNullOrEmpty()) {
                ImageUtility.setImage(
                    context,
                    data.media!![0].media,
                    item.ivCover
                )
            } else {
                item.ivCover.setImageDrawable(null)
            }

            // Tower rows keep the click listener installed in the holder's init.
            item.tvTitle.text = data.name
        }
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

    /**
     * Passes the whole project model under the extra "data" and the tapped row index under
     * "position", so ProjectViewType gets both the project and the row that was picked.
     */
    fun goToType(position: Int) {
        context.startActivity(
            Intent(
                context,
                ProjectViewType::class.java
            )
                .putExtra("data", projectData)
                .putExtra("position", position)
        )
    }

    private fun goToDetailType(data: ProjectUnitModel) {
        context.startActivity(Intent(context, ProjectViewTypeDetail::class.java).putExtra("data", data))
    }
    inner class ProjectTypeItem(view: View) : ViewHolder(view) {
        val tvTitle= view.findViewById<TextView>(R.id.tvTitle)
        val ivCover = view.findViewById<ImageView>(R.id.ivCover)
        init {
            // Only tower clusters open the type list on item click
            view.setOnClickListener {
                if (type == ProjectDetail.TOWER_CLUSTER) {
                    // layoutPosition is read at tap time, so the index matches the row's current
                    // place even if the list changed after binding.
                    goToType(layoutPosition)
                }
            }
        }
    }
}

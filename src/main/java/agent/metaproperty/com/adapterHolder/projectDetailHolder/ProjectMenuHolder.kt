/*
 * Drives a row of project-detail menu entries, each an icon plus a label, whose selection and
 * label state come from ProjectDetailMenuModel. bindToHolder sets the text and icon from resource
 * ids, then shows or fades out the label and tints the icon according to selection. A tap only
 * reports the row index to ProjectDetailController.View, so the controller owns selection, and a
 * row changes colour only when it is bound again. Each holder keeps its pending fade coroutine in
 * fadeJob, so a later bind can cancel a fade that has not started yet.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetailController
import agent.metaproperty.com.model.ProjectDetailMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProjectMenuHolder(
    private val context: Context,
    val views: ProjectDetailController.View
) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    /**
     * All rows share view type 0 and one layout.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rv_item_project_detail_menu, parent, false)
        return ProjectMenuItem(view)
    }

    override fun <T> bindToHolder(
        holder: ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        data as ProjectDetailMenuModel
        val item = holder as ProjectMenuItem
        // menu and icon hold resource ids: the first is resolved to a string, the second to a
        // drawable.
        item.name.text = context.getString(data.menu)
        item.icon.setImageResource(data.icon)
        changeTextVisibility(data.isTextVisible, item)
        changeMenuColor(data, item)
    }

    /**
     * SRC_IN keeps the icon's shape and alpha but paints it in one colour: light blue when
     * selected, black otherwise.
     */
    private fun changeMenuColor(data: ProjectDetailMenuModel, holder: ProjectMenuItem) {
        if (data.isSelected) {
            holder.icon.setColorFilter(
                ContextCompat.getColor(context, R.color.light_blue_500),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            holder.icon.setColorFilter(
                ContextCompat.getColor(context, R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private fun changeTextVisibility(visibility: Boolean, holder: ProjectMenuItem) {
        if (visibility) {
            // Cancelling the pending job stops a queued fade from starting after the label has
            // been shown again.
            holder.fadeJob?.cancel()
            // The end listener is dropped before the animation is cleared, because clearing a
            // running animation can fire its end callback, and that callback would set the label
            // to GONE.
            holder.name.animation?.setAnimationListener(null)
            holder.name.clearAnimation()
            holder.name.visibility = View.VISIBLE
        } else {
            // Fade the label out, then hide it once the animation ends
            val animation = makeAnimation(R.anim.fade_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    holder.name.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
            holder.fadeJob?.cancel()
            // The animation starts from a coroutine posted to the main thread, so it runs after
            // this bind returns. The job is kept so the next bind of this holder can cancel it.
            holder.fadeJob = CoroutineScope(Dispatchers.Main).launch {
                holder.name.startAnimation(animation)
            }
        }
    }

    private fun makeAnimation(anim: Int): Animation {
        val animation = AnimationUtils.loadAnimation(context, anim)
        // Fixes the length at 100 ms, overriding whatever duration the resource declares.
        animation.duration = 100
        return animation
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

    inner class ProjectMenuItem(view: View) : ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.tvName)
        val icon = view.findViewById<ImageView>(R.id.ivIcon)
        val llParent = view.findViewById<LinearLayout>(R.id.llParent)
        var fadeJob: Job? = null

        init {
            llParent.setOnClickListener {
                // layoutPosition is read at tap time, so the reported index matches the row's
                // current place after list changes.
                views.onProjectMenuClicked(layoutPosition)
            }
        }
    }
}

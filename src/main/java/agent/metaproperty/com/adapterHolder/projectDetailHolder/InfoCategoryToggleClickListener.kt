/*
 * Shows or hides the report category list on click, keeping the open state in the shared
 * Info.categoryOpen flag.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

class InfoCategoryToggleClickListener(
    private val info: ProjectDetailContentHolder.Info,
    private val rvCategory: RecyclerView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // categoryOpen still holds the state from before this click, so true means the list is
        // visible now and is hidden at once, without animation.
        if (info.categoryOpen) {
            rvCategory.visibility = View.GONE
        } else {
            rvCategory.visibility = View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(info.holder.context, R.anim.fade_in)
            animation.duration = 250
            rvCategory.startAnimation(animation)
        }

        info.categoryOpen = !info.categoryOpen
    }
}

/*
 * Provides the adapter configuration for a row of selectable title tabs in a RecyclerView, where
 * one tab at a time is drawn as selected. newPosition holds the selected layout position, and
 * bindToHolder compares each row's position with it: other rows get the white style with shimmer
 * running, and the matching row gets the orange style with shimmer stopped. Clicking a title
 * stores its position in newPosition, reports the new and old positions to the
 * NotificationInterface.View, and animates that row into the selected style. isCreatedBefore lets
 * the first bind of the selected row set the orange background without the scale animation.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.notification.NotificationInterface
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import java.util.ArrayList

/**
 * viewActivity must also be a Context, because getContext casts it and would throw a
 * ClassCastException otherwise.
 */
class NotificationTitleHolder(private val viewActivity: NotificationInterface.View) : ExtensionFunction(), AdapterConfiguration {

    /**
     * Shared by bindToHolder and every Title click listener; starting at 0 makes the first row the
     * selected one.
     */
    var newPosition = 0
    /**
     * Set once and never cleared, so only the very first bind of the selected row skips the
     * scale-in animation.
     */
    private var isCreatedBefore = false

    override fun getContext(): Context{
        return viewActivity as Context
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_notification_title, parent, false)

        return Title(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val holderTitle = holder as Title

        // Position 1 shows product_information and every other position shows information, so with
        // two rows row 0 reads information and row 1 reads product_information.
        holderTitle.tvTitle.text =
            if(holderTitle.layoutPosition != 1) getContext().resources.getString(R.string.information) else getContext().resources.getString(R.string.product_information)

        // Example: with newPosition 1, row 0 takes the old style with shimmer running, and row 1
        // stops shimmer and takes the selected style.
        if(holderTitle.layoutPosition != newPosition) {
            holderTitle.setOldPositionView()
            holderTitle.shimmerAnimation.startShimmer()
        } else {
            holderTitle.shimmerAnimation.stopShimmer()
            // Later binds of the selected row go through setNewPositionView, so they replay the
            // 250 ms scale-in animation.
            if(!isCreatedBefore){
                isCreatedBefore = true
                holderTitle.viewBackground.background =
                    ContextCompat.getDrawable(getContext(), R.drawable.background_orange_rounded)
            } else {
                holderTitle.setNewPositionView()
            }
        }
    }

    override fun onLoadInLastItem(position: Int) {
        //Unused
    }

    override fun onLoadMore() {
        //Unused
    }

    fun getPagePosition(): Int {
        return newPosition
    }

    /**
     * Only stores the value; rows change style only when the adapter binds them again.
     */
    fun setNewPagePosition(newPosition: Int) {
        this.newPosition = newPosition
    }

    inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val shimmerAnimation: ShimmerFrameLayout = view.findViewById(R.id.shimmerAnimation)
        val viewBackground: View = view.findViewById(R.id.viewBackground)

        init {
            tvTitle.setOnClickListener {
                // The old value is captured before it is overwritten so that the callback receives
                // both positions.
                val oldPosition = newPosition
                newPosition = layoutPosition

                viewActivity.changeSelectedPosition(newPosition, oldPosition)
                // Only the clicked row is restyled here; the previously selected row keeps its
                // selected look until it is bound again.
                setNewPositionView()
            }
        }

        fun setOldPositionView() {
            tvTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            tvTitle.background = null
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_900))
            shimmerAnimation.startShimmer()

            viewBackground.background =
                ContextCompat.getDrawable(getContext(), R.drawable.background_white_rounded_with_radius_bold_orange)
        }

        /**
         * Sets white text, plays scale_in on the background for 250 ms, then sets the orange
         * background and stops shimmer.
         */
        fun setNewPositionView() {
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white))

            val anim: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
            anim.duration = 250
            viewBackground.startAnimation(anim)

            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            viewBackground.background = ContextCompat.getDrawable(getContext(), R.drawable.background_orange_rounded)
            shimmerAnimation.stopShimmer()
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        //Unused
    }
}

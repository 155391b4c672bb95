/*
 * Draws a row of three section titles for the listing screen and tracks which one is selected.
 * newPosition holds the selected index. A tap stores the tapped index, reports the new and
 * previous index through changeSelectedPosition, and animates the tapped row's highlight in. On
 * bind, unselected rows get the deselected styling with a short scale-out. The selected row shows
 * its background without animation on its first bind and with the scale-in afterwards.
 * setNewPagePosition moves the selection without a tap.
 */
package agent.metaproperty.com.adapterHolder.myListingHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.myListing.MyListing
import agent.metaproperty.com.app.activity.myListing.MyListingInterface
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MyListingTitleHolder(internal val viewActivity: MyListingInterface.View) : ExtensionFunction(), AdapterConfiguration {

    /**
     * Becomes true on the first bind of the selected row and is never reset, so only that first
     * bind skips the animation.
     */
    private var isCreatedBefore: Boolean = false
    /**
     * Starts at 0, so the first title is selected until a tap or setNewPagePosition changes it.
     */
    internal var newPosition = 0
    override fun getContext(): Context {
        // The view interface must be a MyListing instance, or this cast throws.
        return viewActivity as MyListing
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Title(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_my_listing_title, parent, false))

    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val mHolder = holder as Title
        // The label comes from the row's layout position, not from the bound data. Position 0
        // gives active, 1 gives non_active, and 2 or any higher index gives sold_out.
        mHolder.tvTitle.text = when (holder.layoutPosition) {
            0 -> getContext().resources.getString(R.string.active)
            1 -> getContext().resources.getString(R.string.non_active)
            else -> getContext().resources.getString(R.string.sold_out)
        }

        // Every bind restyles the row against the current newPosition, so a rebind after the
        // selection changes turns an old highlight off.
        if (holder.layoutPosition != newPosition) {
            mHolder.setOldPositionView()
        } else {
            if (!isCreatedBefore) {
                isCreatedBefore = true
                showView(mHolder.viewBackground)
            } else {
                mHolder.setNewPositionView()
            }
        }

    }

    fun setNewPagePosition(newPosition: Int) {
        // This only stores the index. Rows change their styling only when they are next bound.
        this.newPosition = newPosition
    }

    fun getPagePosition(): Int {
        return newPosition
    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val viewBackground: View = view.findViewById(R.id.viewBackground)

        init {
            tvTitle.setOnClickListener {
                // The old index is read before it is overwritten, so a tap on position 2 while 0
                // is selected reports (2, 0).
                val oldPageNumber = newPosition
                newPosition = layoutPosition
                viewActivity.changeSelectedPosition(newPosition, oldPageNumber)
                // Only the tapped row is restyled here. The previously selected row switches to
                // the deselected look only when it is rebound.
                setNewPositionView()
            }

        }

        fun setOldPositionView() {
            tvTitle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
            // Clearing the background after setting the colour leaves the title with no background
            // at all.
            tvTitle.background = null
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black))
            val animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out)
            // The 50 ms scale-out is much shorter than the 250 ms scale-in used for the newly
            // selected row.
            animation.duration = 50
            viewBackground.startAnimation(animation)
            hideView(viewBackground)
        }

        fun setNewPositionView() {
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            val animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
            animation.duration = 250
            viewBackground.startAnimation(animation)
            tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            showView(viewBackground)

        }
    }

}

/*
 * Configures a generic RecyclerView adapter for a row of page-number chips. The adapter asks it
 * for a view type and a holder, then binds each AddListingPageModel: a check mark shows for
 * verified pages, and the chip is labelled with the model's identifier. Each chip is drawn either
 * large and highlighted or small and plain, depending on whether its position equals
 * selectedPosition. A tap reports the tapped and current positions to the listener view and
 * highlights the tapped chip at once, but this code never changes selectedPosition.
 */
package agent.metaproperty.com.adapterHolder.addListing

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListing.AddListingInterface
import agent.metaproperty.com.model.addListing.AddListingPageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class AddListingPageHolder(private val listenerView: AddListingInterface.View) :
    ExtensionFunction(), AdapterConfiguration {

    /**
     * Adapter position of the highlighted chip. bindToHolder compares each holder's layoutPosition
     * with it, and the click handler passes it on as the current selection.
     */
    var selectedPosition = 0

    inner class Page(view: View) : RecyclerView.ViewHolder(view) {
        val tvPageNumber = view.findViewById<TextView>(R.id.tvPageNumber)!!
        val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)!!
        private val rlParent = view.findViewById<ConstraintLayout>(R.id.rlParent)!!
        private val viewBackgroundAnimation = view.findViewById<View>(R.id.viewBackgroundAnimation)!!

        /**
         * Each dimension is converted to whole pixels once per holder; getDimension returns pixels
         * as a float and toInt truncates it.
         */
        private val size10 = getContext().resources.getDimension(R.dimen.size_10).toInt()
        private val size14 = getContext().resources.getDimension(R.dimen.size_14).toInt()
        private val size24 = getContext().resources.getDimension(R.dimen.size_24).toInt()
        private val size42 = getContext().resources.getDimension(R.dimen.size_42).toInt()

        init {
            rlParent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Passes the tapped position first and the stored selection second.
                    listenerView.onPageNumberClicked(layoutPosition, selectedPosition)
                    showAnimation()
                }
            })
        }

        /**
         * Applies the highlighted look: white text on an orange background that scales in over 250
         * ms and is size_42 square, a size_14 check pinned to its top-end corner, and an item
         * size_42 wide and tall.
         */
        fun showAnimation() {
            val animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
            animation.duration = 250
            tvPageNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            viewBackgroundAnimation.background =
                ContextCompat.getDrawable(getContext(), R.drawable.background_orange_rounded)
            viewBackgroundAnimation.startAnimation(animation)
            viewBackgroundAnimation.showView()

            var params = ConstraintLayout.LayoutParams(size42, size42)
            params.topToTop = rlParent.id
            params.bottomToBottom = rlParent.id
            viewBackgroundAnimation.layoutParams = params

            params = ConstraintLayout.LayoutParams(size14, size14)
            params.endToEnd = viewBackgroundAnimation.id
            params.topToTop = viewBackgroundAnimation.id
            ivCheck.layoutParams = params

            // The params object taken from itemView is changed in place, so itemView's own size
            // changes before it is assigned to rlParent; requestLayout then remeasures the row.
            val layoutParams = itemView.layoutParams
            layoutParams.width = size42
            layoutParams.height = size42
            rlParent.layoutParams = layoutParams
            itemView.requestLayout()

            // The unit is pixels because getDimension has already scaled the resource; using SP
            // here would scale it a second time.
            tvPageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.text_12))
        }

        /**
         * Applies the plain look without an animation: yellow text on a white size_24 background
         * and a size_10 check, with an item size_24 wide but still size_42 tall, so rows keep one
         * height.
         */
        fun hideAnimation() {
            tvPageNumber.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_900))

            viewBackgroundAnimation.background =
                ContextCompat.getDrawable(getContext(), R.drawable.background_white_rounded)
            viewBackgroundAnimation.showView()

            var params = ConstraintLayout.LayoutParams(size24, size24)
            params.topToTop = rlParent.id
            params.bottomToBottom = rlParent.id
            viewBackgroundAnimation.layoutParams = params

            params = ConstraintLayout.LayoutParams(size10, size10)
            params.endToEnd = viewBackgroundAnimation.id
            params.topToTop = viewBackgroundAnimation.id
            ivCheck.layoutParams = params

            val layoutParams = itemView.layoutParams
            layoutParams.width = size24
            layoutParams.height = size42
            rlParent.layoutParams = layoutParams
            itemView.requestLayout()

            tvPageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().resources.getDimension(R.dimen.text_6))
        }
    }

    /**
     * Casts the listener, so the AddListingInterface.View passed in must also be a Context, such
     * as an Activity, or this throws ClassCastException.
     */
    override fun getContext(): Context {
        return listenerView as Context
    }

    /**
     * Every row uses the single ITEM type.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.rv_item_add_listing_page, parent, false)
        return Page(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val viewHolder = holder as Page
        val model = data as AddListingPageModel

        if (model.isVerified) {
            viewHolder.ivCheck.showView()
        } else {
            viewHolder.ivCheck.hideView()
        }

        // The chip label is the model's identifier, not its adapter position.
        viewHolder.tvPageNumber.text = data.getIdentifier().toString()

        // When the row is the selected one but animation is not permitted, neither branch runs and
        // the row keeps whatever look it already had, including a look left over from a recycled
        // holder.
        if (viewHolder.layoutPosition == selectedPosition && model.isPermittedToPlayAnimation) {
            viewHolder.showAnimation()
        } else if (viewHolder.layoutPosition != selectedPosition) {
            viewHolder.hideAnimation()
        }
    }

    /**
     * This callback and the two after it do nothing for this list.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }
}

/*
 * Supplies the rows of a horizontal image carousel. Each MediaModel row inflates one image item,
 * loads its large image while a Lottie loading animation shows, and reports taps by adapter
 * position to the optional listener. Positions passed to onLoadInLastItem go straight to the
 * optional scroll listener, which is how ListingHolder's Item learns the visible page. Every row
 * shares view type 0, so one holder type covers the whole list.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView

class ImageHolder(private val context: Context,
                  private val onScroll: OnListScrollListener? = null,
                  private val listener: ImageHolderListener? = null) : AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    override fun onLoadMore() {

    }

    /**
     * Forwards the position unchanged; with no scroll listener attached the call does nothing.
     */
    override fun onLoadInLastItem(position: Int) {
        onScroll?.onScrolled(position)
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.rv_item_list_image, parent, false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        // Both casts throw if the adapter hands over another holder or model type.
        holder as ItemViewHolder
        data as MediaModel
        ImageUtility.setImage(context, data.large, holder.ivImageListing, holder.lavLoading)

        holder.itemView.setOnClickListener {
            // layoutPosition is read at click time, so the reported position follows any later
            // move of the row.
            listener?.onItemClick(holder.layoutPosition)
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    interface ImageHolderListener {
        fun onItemClick(position: Int)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImageListing = view.findViewById<ImageView>(R.id.ivImageListing)
        val tvId = view.findViewById<TextView>(R.id.tvId)
        val lavLoading = view.findViewById<LottieAnimationView>(R.id.lavLoading)
    }
}

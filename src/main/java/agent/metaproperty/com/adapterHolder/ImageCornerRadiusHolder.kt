/*
 * Adapter configuration for a row of banner images. Each MediaModel's large image is loaded into
 * an rv_item_banner row through ImageUtility, with the row's Lottie view passed in next to the
 * image. Taps report the row position to an optional listener. Paging, last-item and video
 * callbacks do nothing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class ImageCornerRadiusHolder(
    private val context: Context,
    private val imageOnClickListener: ImageCornerRadiusHolderOnItemClick? = null
) :
    AdapterConfiguration {

    /**
     * Receives the layout position of the banner that was tapped.
     */
    interface ImageCornerRadiusHolderOnItemClick {
        fun onItemClick(position: Int)
    }


    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
        val lavLoading = view.findViewById<LottieAnimationView>(R.id.lavLoading)


        /**
         * The listener is set once per holder and reads layoutPosition at tap time, so a recycled
         * holder reports its current row. When no listener is given, taps do nothing.
         */
        init {
            view.setOnClickListener {
                imageOnClickListener?.onItemClick(layoutPosition)
            }
        }


    }

    override fun getContext(): Context {
        return context
    }


    /**
     * Every row uses the same view type, 0.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }


    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_banner, parent, false)
        return ItemViewHolder(view)
    }


    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // These casts throw if the adapter passes another holder or a data type other than
        // MediaModel.
        holder as ItemViewHolder
        data as MediaModel
        ImageUtility.setImage(context, data.large, holder.ivBanner, holder.lavLoading)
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
}

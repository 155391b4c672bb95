/*
 * Shows MediaModel images in a horizontally laid-out RecyclerView row through GenericAdapter's
 * AdapterConfiguration callbacks. Every position uses one view type and layout. bindToHolder casts
 * the item to MediaModel, and the holder loads the large image, falling back to media. Unlike the
 * vertical holder, it has no checkbox, sizing or tap handling and passes no loading view. Its only
 * outward signal is onLoadInLastItem, which forwards the position to
 * ViewImageHorizontalHolderListener.onImageScrolled.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ViewImageHorizontalHolder(
    private val context: Context,
    private val listener: ViewImageHorizontalHolderListener
) :
    AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewImageItemHorizontal(
            LayoutInflater.from(context)
                .inflate(R.layout.rv_item_view_image_horizontal, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // An item that is not a MediaModel throws ClassCastException here.
        val model = data as MediaModel

        when (holder) {
            is ViewImageItemHorizontal -> {
                Log.d("HOLDER", "Horizontal")
                holder.setData(model)
            }
        }
    }

    override fun onLoadMore() {
    }

    /**
     * Forwards whatever position GenericAdapter reports for its last-item event straight to the
     * listener, unchanged.
     */
    override fun onLoadInLastItem(position: Int) {
        listener.onImageScrolled(position)
    }


    inner class ViewImageItemHorizontal(view: View) : RecyclerView.ViewHolder(view) {
        private val ivImage: ImageView = view.findViewById(R.id.ivImage)
        fun setData(mediaModel: MediaModel) {
            // Prefers the large URL over media; if both are null, setImage receives null.
            val image: String? = if (mediaModel.large == null) mediaModel.media
            else mediaModel.large
            // Stores the downloaded drawable on the model once the image arrives.
            val onImageListener = object : ImageUtility.ImageDownloadListener {
                override fun onImageDownloaded(drawable: Drawable?) {
                    mediaModel.drawable = drawable
                }
            }
            // Passes null as the loading view, so this row shows no loading indicator.
            ImageUtility.setImage(context, image, ivImage, null, onImageListener)
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    interface ViewImageHorizontalHolderListener {
        fun onImageScrolled(position: Int)
    }
}

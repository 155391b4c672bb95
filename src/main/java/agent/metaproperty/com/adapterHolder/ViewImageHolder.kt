/*
 * Shows MediaModel images in a RecyclerView driven by GenericAdapter, supplying view types,
 * holders and binding through AdapterConfiguration. getViewHolder inflates the same layout for
 * every position. bindToHolder casts each item to MediaModel and hands it to
 * ViewImageItemVertical.setData, which sizes the image to the phone width, wires the checkbox and
 * tap listeners, and starts the image load. The constructor flags isShare and editAble decide
 * whether the checkbox stays visible and which ViewImageHolderListener callback a tap reaches. The
 * load-more and video hooks do nothing here.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ViewImageHolder(
    private val context: Context,
    val isShare: Boolean = false,
    val editAble: Boolean = false,
    val viewImageHolderListener: ViewImageHolderListener
) :
    ExtensionFunction(), AdapterConfiguration {
    override fun getContext(): Context = context

    /**
     * Every position gets the same view type, so getViewHolder can ignore viewType.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewImageItemVertical(
            LayoutInflater.from(context).inflate(R.layout.rv_item_view_image, parent, false)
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

        // Holders of any other type are left unbound.
        when (holder) {
            is ViewImageItemVertical -> {
                Log.d("HOLDER", "Vertical")
                holder.setData(model)
            }
        }
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    inner class ViewImageItemVertical(val view: View) : RecyclerView.ViewHolder(view) {

        val ivImage: ImageView = view.findViewById(R.id.ivImage)
        val cbImage: CheckBox = view.findViewById(R.id.cbImage)
        private val iLoading: ConstraintLayout = view.findViewById(R.id.iLoading)

        fun setData(mediaModel: MediaModel) {
            // Prefers the large URL and falls back to media; if both are null, null is passed on
            // to setImage.
            val image: String? = if (mediaModel.large == null) mediaModel.media
            else mediaModel.large
            // Keeps the downloaded drawable on the model so it can be read later from the list
            // data.
            val onImageListener = object : ImageUtility.ImageDownloadListener {
                override fun onImageDownloaded(drawable: Drawable?) {
                    mediaModel.drawable = drawable
                }
            }

            // Landscape ("L") images get a 16:9 frame, all others a taller one
            val setMeasurement = {
                val scale = mediaModel.scale ?: "L"
                var params: ConstraintLayout.LayoutParams
                val intValue = ViewUtility.getPhoneWidth(context)!!

                params = if (scale == "L") {
                    // For example, a phone width of 1080 gives 1080 / 1.7777777778 = 607.5,
                    // truncated to 607 px high; a scale other than "L" gives 1080 * 1.2 = 1296 px.
                    ConstraintLayout.LayoutParams(intValue, (intValue / 1.7777777778F).toInt())
                } else {
                    ConstraintLayout.LayoutParams(intValue, (intValue * 1.2F).toInt())
                }

                ivImage.layoutParams = params
            }


            // Only hides the checkbox; when isShare is true it is never set back to visible, so it
            // keeps whatever visibility the view already has.
            val shareCheck = {
                if (!isShare) {
                    cbImage.visibility = View.GONE
                }
            }

            // The loading view is shown before the download starts and is also handed to setImage.
            showView(iLoading)
            setMeasurement()
            shareCheck()
            onClick(mediaModel)
            // The checked-change listener is attached first, so restoring the model's state here
            // also reaches onItemCheckBoxChange whenever the reused checkbox held a different
            // value.
            cbImage.isChecked = mediaModel.selected
            ImageUtility.setImage(context, image, ivImage, iLoading, onImageListener)

        }

        private fun onClick(media: MediaModel) {
            // Reports the adapter position at the moment of the change, not the position the
            // holder had when it was bound.
            cbImage.setOnCheckedChangeListener { _, b ->
                viewImageHolderListener.onItemCheckBoxChange(this.layoutPosition, b)
            }


            view.setOnClickListener {
                // editAble sends the item to onItemEditAble; isShare alone makes a tap do nothing;
                // with neither flag set, onItemClicked gets the current layout position.
                if (isShare || editAble) {
                    if (editAble) {
                        viewImageHolderListener.onItemEditAble(media)
                    }
                } else {
                    viewImageHolderListener.onItemClicked(this.layoutPosition)
                }
            }
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    interface ViewImageHolderListener {
        fun onItemClicked(position: Int)
        fun onItemCheckBoxChange(position: Int, selected: Boolean)
        fun onItemEditAble(media: MediaModel)
    }

}

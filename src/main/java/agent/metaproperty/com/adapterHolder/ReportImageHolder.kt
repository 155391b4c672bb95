/*
 * Renders a report form's photo strip as two kinds of cells: an add tile showing the
 * selected-photo text, and a thumbnail tile with upload progress and a close button. Each model's
 * typeHolderReport picks the cell through getItemViewType and getViewHolder, and bindToHolder
 * hands the model to the matching holder. Taps are forwarded to the HolderToParent, so the parent
 * owns list changes and gallery navigation.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.reportForm.ReportFormController
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.ImageUtility
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ReportImageHolder(private val context: Context, val parent: ReportFormController.HolderToParent) : ExtensionFunction(), AdapterConfiguration {
    override fun getContext(): Context {
        return context
    }

    /**
     * The model's stored value is returned unchanged, so it must equal ADD to get the add tile;
     * data must be a MediaImageModel or the cast throws.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return (data as MediaImageModel).typeHolderReport
    }

    /**
     * Only ADD (999) inflates the add layout; any other type, IMAGE (998) or not, falls through to
     * the thumbnail layout.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ADD -> ItemAdd(LayoutInflater.from(context).inflate(R.layout.rv_item_image_report_add, parent, false))
            else -> ItemImage(LayoutInflater.from(context).inflate(R.layout.rv_item_image_report, parent, false))
        }
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val modelImage = data as MediaImageModel
        // A holder of neither inner type matches no branch and is left unbound.
        when (holder) {
            is ItemImage -> holder.setData(modelImage)
            is ItemAdd -> holder.setData(modelImage)
        }
    }

    /**
     * This strip has no video, paging or last-item handling, so these callbacks do nothing.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {

    }

    inner class ItemImage(view: View) : RecyclerView.ViewHolder(view) {
        private val ivClose: ImageView = view.findViewById(R.id.ivClose)
        private val ivImage: ImageView = view.findViewById(R.id.ivImage)
        private val pbUploadProgress: ProgressBar = view.findViewById(R.id.pbUploadProgress)

        fun setData(data: MediaImageModel) {
            ivClose.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
            ImageUtility.setImage(context, data.media, ivImage)

            pbUploadProgress.progress = data.uploadProgress

            // Exactly 100 hides the bar; any other value, such as 0 or 40, shows it again, so a
            // recycled cell never keeps a stale hidden state.
            if (data.uploadProgress == 100) {
                pbUploadProgress.hideView()
            } else {
                pbUploadProgress.showView()
            }

            // layoutPosition is read when the tap happens rather than at bind time, so the parent
            // gets the cell's current index even after earlier items were removed.
            ivClose.setOnClickListener {
                parent.deleteImageToAdapter(layoutPosition)
            }
        }
    }

    inner class ItemAdd(view: View) : RecyclerView.ViewHolder(view) {
        private val totalPhoto: TextView = view.findViewById(R.id.totalPhoto)

        fun setData(data: MediaImageModel) {
            totalPhoto.text = data.selected
            // The listener is on the whole cell, so a tap anywhere on the tile asks the parent to
            // open the gallery.
            itemView.setOnClickListener {
                parent.goToGallery()
            }
        }
    }

    companion object {
        const val ADD = 999
        const val IMAGE = 998
    }
}

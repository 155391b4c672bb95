/*
 * Configures upload-progress rows for a generic RecyclerView adapter, one per media file, and
 * forwards row actions to the upload form's parent interface. Each bind splits the media path,
 * loads the preview, then sets the row's state in order: finished at progress 100 or uploading
 * otherwise, then canceled, then cover. Each later step overrides visibility set by an earlier
 * one. Cancel is wired once per holder, while delete and set-as-cover are rewired on each bind and
 * fire only when the model has an imageId. The isImageFile flag is passed through to the parent.
 */
package agent.metaproperty.com.adapterHolder.addListingPickImage

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingUploadImage.AddListingFormUploadImageInterface
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.content.res.ColorStateList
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

class AddListingUploadMediaHolder(private val context: Context, private val parent: AddListingFormUploadImageInterface.HolderToParent,
                                   private val isImageFile:Boolean):
        AdapterConfiguration, ExtensionFunction() {
    override fun getContext(): Context = context

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val item =
                inflater.inflate(R.layout.rv_item_upload_media, parent, false)
        return ItemUpload(item)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder,
                                  data: BaseRecylerViewModel,
                                  listData: ArrayList<T>,
                                  isLastItem: Boolean) {

        val item = holder as ItemUpload
        val dataBind = data as MediaImageModel

        // file name after the last "/", directory before it
        item.tvNameMedia.text = dataBind.media.substring(dataBind.media.lastIndexOf("/"),dataBind.media.length).removePrefix("/")

        // For "/storage/DCIM/a.jpg" the name line gets "a.jpg" and this line gets "storage/DCIM".
        // Both substrings need a "/" in the path: with none, lastIndexOf is -1 and substring
        // throws.
        item.tvPath.text = dataBind.media.substring(0,(dataBind.media.lastIndexOf("/"))).removePrefix("/")

        ImageUtility.setImage(context,dataBind.media,item.ivMedia)
        item.pbUploadProgress.progress = dataBind.uploadProgress
        // Progress must equal exactly 100. The success text and colour are restored from the
        // layout defaults because cancelView may have overwritten them on this recycled holder.
        if(dataBind.uploadProgress == 100){
            showView(item.tvSuccessUpload)
            item.tvSuccessUpload.text = item.defaultSuccessText
            item.tvSuccessUpload.setTextColor(item.defaultSuccessColors)
            hideView(item.pbUploadProgress)
            hideView(item.ivCancelUpload)
            showView(item.tvCover)
            showView(item.tvDelete)
            showView(item.tvSetAsCover)
        }else{
            item.uploadView()
        }

        // Applied after the progress branch, so a canceled row shows the canceled message even at
        // progress 100. cancelView leaves delete, set-as-cover and the cover label as the branch
        // above set them.
        if(dataBind.isCanceled){
            item.cancelView()
        }

        // A cover row hides delete and set-as-cover and shows the cover label even while
        // uploading. A non-cover row only loses the label and keeps the actions chosen above.
        if(dataBind.isCover){
            hideView(item.tvDelete)
            hideView(item.tvSetAsCover)
            showView(item.tvCover)
        }else{
            hideView(item.tvCover)
        }

        item.tvDelete.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                dataBind.imageId?.let {
                    parent.deleteImage(it,holder.layoutPosition,isImage = isImageFile )
                }
            }

        })

        // Set after every state branch, so a non-image file never offers set-as-cover; image rows
        // keep the visibility chosen by the state branches.
        if(!isImageFile) hideView(item.tvSetAsCover)

        item.tvSetAsCover.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                dataBind.imageId?.let {
                    parent.setAsCover(it,holder.layoutPosition)
                }
            }
        })
    }

    override fun onCalculateItemForVideoHolder(
            linearLayoutManager: LinearLayoutManager,
            recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    inner class ItemUpload(view: View) : RecyclerView.ViewHolder(view) {

        val tvNameMedia: TextView = view.findViewById(R.id.tvNameMedia)
        val tvPath: TextView = view.findViewById(R.id.tvPath)
        val tvSuccessUpload: TextView = view.findViewById(R.id.tvSuccessUpload)
        val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
        val ivCancelUpload: ImageView = view.findViewById(R.id.ivCancelUpload)
        val pbUploadProgress: ProgressBar = view.findViewById(R.id.pbUploadProgress)
        val tvSetAsCover: TextView = view.findViewById(R.id.tvSetAsCover)
        val tvDelete: TextView = view.findViewById(R.id.tvDelete)
        val tvCover: TextView = view.findViewById(R.id.tvCover)
        /**
         * Captured from the inflated layout when the holder is created, before any bind can change
         * the text or colour, so the finished state can restore them.
         */
        val defaultSuccessText: CharSequence = tvSuccessUpload.text
        val defaultSuccessColors: ColorStateList = tvSuccessUpload.textColors

        init {
            // Set once per holder rather than on each bind; layoutPosition is read at click time,
            // so the parent gets the row's current position.
            ivCancelUpload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    parent.cancelUploadMedia(layoutPosition,isImageFile)
                }

            })
        }

        /**
         * Shows the progress bar and cancel button and hides every result and action view,
         * including the cover label.
         */
        fun uploadView(){
            showView(pbUploadProgress)
            showView(ivCancelUpload)
            hideView(tvSuccessUpload)
            hideView(tvSetAsCover)
            hideView(tvDelete)
            hideView(tvCover)
        }
        /**
         * Replaces the success text and colour with the canceled message; the finished branch of
         * bindToHolder undoes this on a later bind.
         */
        fun cancelView(){
            hideView(pbUploadProgress)
            hideView(ivCancelUpload)
            showView(tvSuccessUpload)
            tvSuccessUpload.text = context.resources.getString(R.string.upload_canceled)
            tvSuccessUpload.setTextColor(ContextCompat.getColor(context,R.color.red_500))
        }

    }




}

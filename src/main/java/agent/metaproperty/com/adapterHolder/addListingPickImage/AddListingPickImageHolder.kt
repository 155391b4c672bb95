/*
 * Configures image-grid rows for a generic RecyclerView adapter and keeps each row's check overlay
 * in step with a selection held by the pick-media view. Binding loads the image, sets the overlay
 * from the model's isSelected flag and animates rows further down than any shown before. The flag
 * passed to setMode chooses how a tap is handled. When the flag is set, the current and previously
 * tapped positions go to the parent together. Otherwise the tap toggles the image in the parent's
 * selected list and refuses an addition once the parent reports its limit is full.
 */
package agent.metaproperty.com.adapterHolder.addListingPickImage

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingPickImage.PickMediaInterface
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class AddListingPickImageHolder(private val context: Context,
                                private val viewParent: PickMediaInterface.View
): ExtensionFunction(),AdapterConfiguration {
    override fun getContext(): Context = context


    /**
     * Highest layout position animated so far; it starts at 0, so row 0 never animates.
     */
    private  var lastPosition = 0
    /**
     * Position of the last row tapped while the mode flag is set; it is -1 until the first such
     * tap, and that -1 is what the parent receives on the first tap.
     */
    private var oldPosition = -1

    /**
     * Read on each click rather than on bind, so setMode changes how the next tap is handled
     * without rebinding rows; it defaults to the toggle behaviour.
     */
    private var isMultipleSelectMode = false

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val item =
                inflater.inflate(R.layout.rv_item_pick_image_add_listing, parent, false)
        return ItemImage(item)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder,
                                  data: BaseRecylerViewModel,
                                  listData: ArrayList<T>,
                                  isLastItem: Boolean) {
        val item = holder as ItemImage
        val dataBind = data as MediaImageModel

        if(item.layoutPosition > lastPosition){
            ViewUtility.showViewAnimation(context,holder.itemView,item.layoutPosition)
            this.lastPosition = item.layoutPosition
        }
        // The overlay is set from the model on every bind, so a recycled holder never keeps
        // another image's check mark.
        if(dataBind.isSelected){
            showView(item.rlCheckedView)
        }else if(!dataBind.isSelected){
            hideView(item.rlCheckedView)
        }
        ImageUtility.setImage(context,dataBind.media,item.ivMedia)

        item.clParent.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // holder.layoutPosition is read at click time, so the position sent to the parent
                // matches where the row is now.
                if(isMultipleSelectMode){
                    // single pick: the parent replaces the previously selected position
                    viewParent.setImageSelected(holder.layoutPosition,oldPosition,data)
                    this@AddListingPickImageHolder.oldPosition = holder.layoutPosition
                    ViewUtility.showViewWithScaleAnimation(context,holder.rlCheckedView)
                }else{
                    // Membership in the parent's selected list, not the model's isSelected flag,
                    // decides whether this tap removes or adds the image.
                    if(viewParent.getSelectedImage().contains(data)){
                        viewParent.setImageSelected(holder.layoutPosition, data,false)
                        ViewUtility.hideViewWithScaleAnimation(context,holder.rlCheckedView)
                    }else{
                        // Only additions are checked against the limit, so a removal always goes
                        // ahead. When the limit is full, nothing is selected and the overlay stays
                        // hidden.
                        if(viewParent.isLimitFull()){
                            viewParent.showLimitUploadNotification()
                            return
                        }
                        viewParent.setImageSelected(holder.layoutPosition, data,true)
                        ViewUtility.showViewWithScaleAnimation(context,holder.rlCheckedView)
                    }
                }
            }

        })


    }

    fun setMode(isMultipleMode:Boolean){
        this.isMultipleSelectMode = isMultipleMode
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager,
                                               recyclerView: RecyclerView
    ) {

    }
    inner class ItemImage(view: View):
            RecyclerView.ViewHolder(view) {

        val ivMedia: ImageView = view.findViewById(R.id.ivMedia)
        val rlCheckedView: RelativeLayout = view.findViewById(R.id.rlCheckedView)
        val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)


    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

}

/*
 * Binds one media-folder entry per row of a generic RecyclerView adapter. The adapter takes the
 * view type and a new FolderItem holder from this configuration, then calls bindToHolder for each
 * row. Binding shows the folder's image and the last segment of its path, and it plays an entry
 * animation for rows further down than any animated before. A tap sends the folder's full path to
 * the pick-folder view.
 */
package agent.metaproperty.com.adapterHolder.addListingPickImage

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingPickFolder.PickFolderInterface
import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class AddListingPickFolderHolder(private val context: Context,private val view: PickFolderInterface.View): AdapterConfiguration {
    override fun getContext(): Context = context


    /**
     * Highest layout position that has been animated so far; it starts at 0 and only grows.
     */
    private  var lastPosition = 0

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val item = inflater.inflate(R.layout.rv_item_pick_media_folder,parent,false)
        return FolderItem(item)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as FolderItem
        val dataBind = data as MediaAndPathFolderModel
        // folder name is the last segment of the path
        val pathString = dataBind.path
        // The path must contain a "/": with none, lastIndexOf gives -1 and substring(-1, length)
        // throws. For "/storage/DCIM/Camera" the index is 13, the substring is "/Camera", and the
        // row shows "Camera".
        val pathIndexOf = dataBind.path.lastIndexOf("/")
        val pathLength = dataBind.path.length
        val pathCut = pathString.substring(pathIndexOf,pathLength)
        ImageUtility.setImage(context,dataBind.image,item.ivFolderImage)
        item.tvFolderName.text = pathCut.removePrefix("/")

        // The comparison is strict, so position 0 never animates, and rows that are scrolled back
        // into view or rebound do not animate again.
        if(item.layoutPosition > lastPosition){
            ViewUtility.showViewAnimation(context,holder.itemView,item.layoutPosition)
            this.lastPosition = item.layoutPosition
        }

        // The listener is replaced on every bind and captures this bind's data, so a recycled
        // holder reports the folder it currently shows.
        item.clParent.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                this@AddListingPickFolderHolder.view.selectFolder(data.path)
            }

        })
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager,
                                               recyclerView: RecyclerView
    ) {

    }
    inner class FolderItem(view: View):
            RecyclerView.ViewHolder(view) {

                val ivFolderImage: ImageView = view.findViewById(R.id.ivMedia)
                val tvFolderName: TextView = view.findViewById(R.id.tvFolderName)
                val clParent: ConstraintLayout = view.findViewById(R.id.clParentInvalidQr)


    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

}

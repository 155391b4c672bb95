/*
 * Shows image thumbnails from a chat as a GenericAdapter row type. When tapped, a thumbnail opens
 * the ViewImage screen on that single image. bindToHolder loads the MediaModel's media into the
 * Item's image view and attaches a click listener that builds the intent. The constructor Context
 * inflates rows, loads images and starts the viewer.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ListImageChatHolder(
    private val context: Context,
) : ExtensionFunction(), AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_chat_type_image, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // These casts throw if the adapter passes anything other than a MediaModel and the Item
        // made by getViewHolder.
        val newData = data as MediaModel
        val newHolder = holder as Item

        // The media value is loaded into the thumbnail through ImageUtility.setImage.
        ImageUtility.setImage(context, newData.media, newHolder.ivMedia)

        // The listener is replaced on every bind, so it always captures the item currently bound
        // to this holder.
        holder.itemView.setOnClickListener {
            // Only the media field is copied, so the viewer receives a fresh one-entry list built
            // from the bound item and nothing else.
            val data = MediaModel().apply {
                media = data.media
            }
            // Sharing is turned off, and the list is sent as a parcelable ArrayList under "media",
            // which needs MediaModel to be Parcelable.
            val intent = Intent(context, ViewImage::class.java).apply {
                putExtra("share", false)
                putParcelableArrayListExtra("media", arrayListOf(data))
            }
            context.startActivity(intent)
        }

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

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivMedia = view.findViewById<ImageView>(R.id.ivMedia)
    }
}

/*
 * Configures a RecyclerView list of downloadable price-list items: it inflates each row, binds the
 * item label, and routes a tap to a viewer chosen by the item's file type. PDFs open in
 * ViewLinkOnWebView, a few image types open in ViewImage, and any other type is ignored. The
 * paging and video callbacks are empty, so this list never loads more items.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.PriceListModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ProjectDetailEDownloadHolderItem(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EDownloadHolderItem(
            LayoutInflater.from(context).inflate(R.layout.rv_item_project_detail_price_list, parent, false)
        )
    }

    /**
     * Always 0, so every row uses the one holder type built in getViewHolder.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // These casts assume the list holds PriceListModel items and holders made by
        // getViewHolder; anything else throws ClassCastException.
        holder as EDownloadHolderItem
        data as PriceListModel
        holder.tvTitle.text = data.itemLabel
        // The listener is set again on each bind, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener {
            holder.onItemClick(data)
        }
    }

    override fun onLoadInLastItem(position: Int) {}

    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class EDownloadHolderItem(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        fun onItemClick(data: PriceListModel) {
            val extensionApp = arrayOf(".jpg", ".jpeg", ".png")
            val type = data.type
            // The type match is exact and case-sensitive: ".pdf" opens the web view with isPdf set
            // and ".png" opens the image viewer, while ".PDF" or ".docx" match no branch and the
            // tap does nothing.
            when {
                type == ".pdf" -> {
                    val intent = Intent(context, ViewLinkOnWebView::class.java)
                    intent.putExtra("link", data.mediaApp)
                    intent.putExtra("isPdf", true)
                    intent.putExtra("title", data.itemLabel)
                    context.startActivity(intent)
                }
                extensionApp.contains(type) -> {
                    // The image viewer takes a media list, so the single file URL is wrapped as
                    // the large image of one MediaModel.
                    val media = MediaModel()
                    val intent = Intent(context, ViewImage::class.java)
                    media.large = data.mediaApp
                    intent.putExtra("share", false)
                    intent.putExtra("title", data.itemLabel ?: "")
                    intent.putExtra("name", data.itemLabel ?: "")
                    intent.putParcelableArrayListExtra("media", arrayListOf(media))
                    context.startActivity(intent)
                }
            }
        }
    }
}

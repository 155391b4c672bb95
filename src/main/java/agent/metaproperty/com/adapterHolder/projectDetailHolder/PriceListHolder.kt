/*
 * Shows price-list entries as labelled rows and opens an entry's file when it is tapped.
 * getViewHolder inflates a PriceListItem, and bindToHolder sets its label and a click listener
 * that passes the entry to onItemClick. onItemClick picks a viewer from the entry's type: image
 * extensions go to ViewImage as a one-item media list, and ".pdf" goes to ViewLinkOnWebView. The
 * single view type is 0, and the paging and scroll callbacks do nothing.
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

class PriceListHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val item = holder as PriceListItem
        val model = data as PriceListModel
        item.tvTitle.text = model.itemLabel
        // The cast above smart-casts data to PriceListModel, so it can go straight to onItemClick.
        // Rebinding replaces the listener, so recycled rows open their current entry.
        holder.itemView.setOnClickListener { holder.onItemClick(data) }
    }

    override fun <T> getItemViewType(position: kotlin.Int, data: T): kotlin.Int {
        return 0
    }

    /**
     * viewType is ignored, which matches getItemViewType always returning 0.
     */
    override fun getViewHolder(
        parent: ViewGroup,
        viewType: kotlin.Int
    ): RecyclerView.ViewHolder =
        PriceListItem(
            LayoutInflater.from(context).inflate(
                R.layout.rv_item_project_detail_price_list,
                parent,
                false
            )
        )

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadInLastItem(position: kotlin.Int) {
    }

    override fun onLoadMore() {
    }

    /**
     * Inner so that onItemClick can use the outer context to start activities.
     */
    inner class PriceListItem(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView

        fun onItemClick(data: PriceListModel) {

            val imageCategory = arrayOf(".jpg", ".jpeg", ".png")

            // Matching is exact and case-sensitive. ".jpg" opens the image viewer, while ".JPG", a
            // null type or any other value matches no branch, and the tap then does nothing.
            when (data.type) {

                in imageCategory -> {
                    val list = MediaModel()
                    context.startActivity(
                        Intent(
                            context,
                            ViewImage::class.java
                        ).apply {
                            // The file link is stored as the large image of a single MediaModel,
                            // and the viewer gets it as a one-element "media" list with sharing
                            // off. A null label becomes "" for both title and name.
                            list.large = data.mediaApp
                            putExtra("share", false)
                            putExtra(
                                "title", data.itemLabel
                                    ?: ""
                            )
                            putExtra("name", data.itemLabel?:"")
                            putParcelableArrayListExtra(
                                "media",
                                arrayListOf(
                                    list
                                )
                            )
                        }
                    )
                }


                ".pdf" -> {
                    context.startActivity(Intent(context, ViewLinkOnWebView::class.java).apply {
                        // Here the label is passed as is, so a null label reaches the web view as
                        // a null "title" extra.
                        putExtra("link", data.mediaApp)
                        putExtra("isPdf", true)
                        putExtra("title", data.itemLabel)
                    })
                }

            }
        }
    }


}

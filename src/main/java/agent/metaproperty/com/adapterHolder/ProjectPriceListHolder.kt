/*
 * Adapter configuration for a price list. Every position uses one item type, and each row shows
 * the PriceListModel label as underlined, accent-colored text. Tapping the row opens the attached
 * file. The holder binds data in setData and sends clicks through onItemClick, which builds an
 * Intent for either the web view or the image viewer and starts it from the adapter's context.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.PriceListModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ProjectPriceListHolder(private val context: Context) :
    AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.rv_item_price_list,
            parent,
            false
        )
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts are unchecked, so this configuration must only receive Item holders and
        // PriceListModel data.
        val item = data as PriceListModel
        val view = holder as Item
        view.setData(item)
    }

    override fun onLoadMore() {
        // Nothing
    }

    override fun onLoadInLastItem(position: Int) {
        // Nothing
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle) as TextView

        fun setData(data: PriceListModel) {
            // A null label becomes an empty string, and the underline span then covers zero
            // characters.
            val spannable = SpannableString(data.itemLabel ?: "")
            spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
            tvTitle.text = spannable
            // The paint flag underlines the view's text as well, in addition to the span.
            tvTitle.paintFlags = tvTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            // A new listener replaces the old one on each bind, so a recycled row opens the file
            // of the data bound to it last.
            tvTitle.setOnClickListener {
                onItemClick(data)
            }
        }

        /**
         * Opens a ".pdf" file in the web view activity and an image (".jpg", ".jpeg", ".png")
         * in the image viewer; other file types are ignored.
         *
         * @param data Instance of data.
         */
        fun onItemClick(data: PriceListModel) {
            val imageFileType = arrayOf(".jpg", ".jpeg", ".png")
            // data.type is compared as an exact string, so a value such as "pdf" without the dot,
            // or in capitals, matches neither branch and the tap does nothing.
            when (data.type) {
                ".pdf" -> {
                    val intent = Intent(context, ViewLinkOnWebView::class.java)
                    intent.putExtra("link", data.mediaApp)
                    intent.putExtra("isPdf", true)
                    intent.putExtra("title", data.itemLabel)
                    context.startActivity(intent)
                }
                in imageFileType -> {
                    val mediaModel = MediaModel()
                    val intent = Intent(context, ViewImage::class.java)
                    // The image viewer gets a one-element media list whose large field holds the
                    // file location, and sharing is turned off.
                    mediaModel.large = data.mediaApp
                    intent.putExtra("share", false)
                    intent.putExtra("title", data.itemLabel ?: "")
                    intent.putExtra("name", data.itemLabel ?: "")
                    intent.putParcelableArrayListExtra("media", arrayListOf(mediaModel))
                    context.startActivity(intent)
                }
            }
        }
    }
}

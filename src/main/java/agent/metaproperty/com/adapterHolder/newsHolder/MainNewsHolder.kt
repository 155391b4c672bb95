/*
 * Supplies the news row for a generic RecyclerView adapter. getViewHolder inflates rv_item_news
 * into an Item that finds its views once, and bindToHolder fills them from a NewsModel and makes
 * the row open NewsDetailActivity for that item's slug. Every position reports one view type, and
 * the paging and video-scroll callbacks do nothing.
 */
package agent.metaproperty.com.adapterHolder.newsHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newsDetail.NewsDetailActivity
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class MainNewsHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts throw ClassCastException if the adapter pairs this configuration with another
        // holder or model type. After the cast, data is smart-cast to NewsModel, so the click
        // handler can read data.slug directly.
        val item = holder as Item
        val model = data as NewsModel
        ImageUtility.setImageUri(context, model.cover, item.ivAvatar)
        item.tvCategory.text = model.category_name
        item.tvTitle.text = model.title
        // A null like count shows as zero. For example, total_like 12 gives "12 " followed by the
        // localized like label, and null gives "0 " plus the label.
        item.tvLikesCount.text = "${model.total_like ?: 0} ${context.getString(R.string.like)}"
        item.tvNewsTime.text = model.date_converted
        // The listener is replaced on every bind, so a recycled row opens the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, NewsDetailActivity::class.java).apply {
                putExtra("slug", data.slug)
            })
        }
    }

    override fun <T> getItemViewType(position: kotlin.Int, data: T): kotlin.Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(
        parent: ViewGroup,
        viewType: kotlin.Int
    ): RecyclerView.ViewHolder =
        Item(
            LayoutInflater.from(context).inflate(R.layout.rv_item_news, parent, false)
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

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById(R.id.ivAvatar) as ImageView
        val tvCategory = view.findViewById(R.id.tvCategory) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvLikesCount = view.findViewById(R.id.tvLikesCount) as TextView
        val tvNewsTime = view.findViewById(R.id.tvNewsTime) as TextView
    }


}

/*
 * Supplies the row for a horizontal news list. getViewHolder inflates rv_item_news_horizontal into
 * a private Item, and bindToHolder sets the cover, category, title and date from a NewsModel, then
 * makes the row open NewsDetailActivity with the item's slug. Unlike the main news row it shows no
 * like count, while its single view type and empty paging and scroll callbacks are the same.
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

class NewsHolderHorizontalHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // A holder or model of another type makes these casts throw ClassCastException, so this
        // configuration may only be given rows it created and NewsModel data.
        val item = holder as Item
        val model = data as NewsModel
        ImageUtility.setImageUri(context, model.cover, item.ivAvatar)
        item.tvCategory.text = model.category_name
        item.tvTitle.text = model.title
        item.tvNewsTime.text = model.date_converted
        // The listener is set again on each bind so a recycled row routes to its current item, and
        // the slug goes under the "slug" extra key.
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
            LayoutInflater.from(context).inflate(
                R.layout.rv_item_news_horizontal,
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
     * Only this class builds it. Each findViewById result is cast to a non-null view, so creation
     * fails if the layout lacks one of these ids.
     */
    private inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar = view.findViewById(R.id.ivAvatar) as ImageView
        val tvCategory = view.findViewById(R.id.tvCategory) as TextView
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvNewsTime = view.findViewById(R.id.tvNewsTime) as TextView
    }


}

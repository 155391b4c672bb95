/*
 * Binds comment rows for a paginated comment list. Each row shows the author name, the text, the
 * avatar and either the comment's time or a "sending" label while its status is LOADING. The reply
 * area is passed to hideView on every bind. The load listener has two roles: onLoadMore forwards
 * pagination to it, and it is cast to Activity to serve as the Context for inflation and
 * resources, so the listener must be an Activity.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.LoadCommentPaginationInterface

import android.app.Activity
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

class CommentReplyHolder(private val loadListener: LoadCommentPaginationInterface) : ExtensionFunction(),
    AdapterConfiguration {

    //implement code load more in this holder if you have pagination scroll
    override fun onLoadMore() {
        // Pagination is delegated entirely; this holder keeps no page state of its own for it.
        loadListener.loadNextPage()
    }

    override fun getContext(): Context {
       // The cast throws ClassCastException if the listener is not an Activity; getViewHolder and
       // bindToHolder both depend on it.
       return loadListener as Activity
    }


    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position is reported as GenericAdapter.ITEM.
        return GenericAdapter.ITEM

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_comment, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // The casts assume this holder is only given Item holders and CommentModel data.
        val itemHolder = holder as Item
        val obj = data as CommentModel

        // A comment still being sent shows the localized sending string in place of a timestamp;
        // once its status changes, a rebind shows getTime().
        if (obj.statusView == ConfigApp.LOADING) {
            itemHolder.tvDate.text = getContext().resources.getString(R.string.sending)
        } else {
            itemHolder.tvDate.text = obj.getTime()
        }

        itemHolder.tvAgentName.text = obj.identityName
        itemHolder.tvComment.text = obj.text
        ImageUtility.setImageUri(getContext(), obj.avatar, itemHolder.civProfile)

        // Both reply views are hidden on every bind, whatever the comment holds, so recycled rows
        // never show reply UI.
        hideView(itemHolder.clReply)
        hideView(itemHolder.tvReply)
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    override fun onLoadInLastItem(position: Int) {
    }

    /**
     * Caches the row's view lookups.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val civProfile = view.findViewById<ImageView>(R.id.civProfile)
        val tvComment = view.findViewById<TextView>(R.id.tvComment)
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        val tvReply = view.findViewById<TextView>(R.id.tvReply)
        val clReply = view.findViewById<ConstraintLayout>(R.id.clReply)

        var total = 0
        var page = 1
    }
}

/*
 * Contract that a recycler-view adapter hands its work to. The implementer supplies view types,
 * view holders and binding, handles last-item and load-more events, and provides the Context.
 */
package agent.metaproperty.com.utility

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

interface AdapterConfiguration {
    fun <T> getItemViewType(position: Int, data: T): Int
    fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView)
    /**
     * The default arguments let callers bind a single item without passing the full list or the
     * last-item flag.
     */
    fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T> = ArrayList(), isLastItem: Boolean = false)
    fun onLoadInLastItem(position: Int)
    fun onLoadMore()
    fun getContext(): Context
}

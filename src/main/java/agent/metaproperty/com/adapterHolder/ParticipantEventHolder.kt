/*
 * Configures a RecyclerView adapter that lists event participants, with each row showing an avatar
 * and full name from an AgentJoinModel. All rows share one view type, and bindToHolder fills the
 * two views of each row; the paging and video callbacks do nothing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.AgentJoinModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ParticipantEventHolder(private val hostContext: Context) : AdapterConfiguration {

    override fun getContext(): Context {
        return hostContext
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(hostContext).inflate(R.layout.rv_item_event_participant, parent, false)
        return Item(view)
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // The nested with blocks let avatar and fullname resolve on the model and civAvatar and
        // tvAgentName resolve on the holder. Data of any other type makes the cast throw.
        with(data as AgentJoinModel) {
            with(holder as Item) {
                // Image loading into civAvatar is delegated to ImageUtility with the host context
                // and the avatar value.
                ImageUtility.setImage(
                    hostContext,
                    avatar,
                    civAvatar
                )

                tvAgentName.text = fullname
            }
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        //Unused
    }

    override fun onLoadInLastItem(position: Int) {
        //Unused
    }

    override fun onLoadMore() {
        //Unused
    }

    /**
     * Both views are looked up once, when the holder is created, and reused on every rebind.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val civAvatar: ImageView = view.findViewById(R.id.civAvatar)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
    }
}

/*
 * Configures a generic RecyclerView adapter to list users, each row showing an avatar, the full
 * name and a status label. Every position reports VIEW_DATA, getViewHolder inflates a row into a
 * ListingLiveInformationItem, and bindToHolder casts its data to UserModel and hands it to that
 * holder's bind. The label is chosen from isAgent: the agent style when it equals 1, the user
 * style otherwise.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ListingLiveInformationHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val header = LayoutInflater.from(context).inflate(R.layout.rv_item_listing_live_information, parent, false)
        return ListingLiveInformationItem(header)
    }

    /**
     * Both casts assume the adapter holds UserModel entries and holders made by getViewHolder;
     * listData and isLastItem are not used.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        (data as UserModel).let { model ->
            (holder as ListingLiveInformationItem).let { item ->
                item.bind(model)
            }
        }
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: androidx.recyclerview.widget.RecyclerView) {

    }

    /**
     * Being inner lets the holder reach the outer context to resolve strings and colors.
     */
    internal inner class ListingLiveInformationItem(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)

        fun bind(userModel: UserModel) {
            // Groups the label's text, background and text color so that both branches below set
            // all three together; it takes resource ids and resolves them through context at bind
            // time.
            val setLabelStatus = { text: Int, background: Int, textColor: Int ->
                run {
                    tvStatus.text = context.getString(text)
                    tvStatus.setBackgroundResource(background)
                    tvStatus.setTextColor(ContextCompat.getColor(context, textColor))
                }
            }

            tvName.text = userModel.fullname
            ImageUtility.setImage(context, userModel.avatar, civAvatar)

            // Only isAgent == 1 picks the agent style (agent string, blue background, white text);
            // null, 0 or any other number picks the user style (user string, yellow background,
            // black text). Because every branch sets all three properties, a recycled row never
            // keeps the previous user's label.
            when (userModel.isAgent != null && userModel.isAgent == 1) {
                true -> setLabelStatus(R.string.agent, R.drawable.background_blue_rounded, R.color.white)
                false -> setLabelStatus(R.string.user, R.drawable.background_yellow_500_rounded, R.color.black)
            }
        }
    }
}

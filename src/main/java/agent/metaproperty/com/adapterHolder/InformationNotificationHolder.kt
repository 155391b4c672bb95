/*
 * Binds information notifications as cards: unread ones get a light-blue background and read ones
 * white, and each card shows a title, content, date and image. Tapping a card marks an unread item
 * as read through the View callback, then opens InformationDetailActivity with the item's id.
 * Reaching the end of the list asks the View to load more. After setMarkReadAll has run, every
 * item is treated as read for both colouring and clicks, whatever its read field holds.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.informationDetail.InformationDetailActivity
import agent.metaproperty.com.app.fragment.InformationNotification.InformationNotificationInterface
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import de.hdodenhof.circleimageview.CircleImageView

class InformationNotificationHolder (private val view: InformationNotificationInterface.View, private val activity: Activity) : ExtensionFunction(), AdapterConfiguration {

    /**
     * Set only by setMarkReadAll; no method here clears it, so it stays true for the life of the
     * holder.
     */
    private var readAll = false
    override fun getContext(): Context {
        return activity
    }

    override fun onLoadMore() {
        view.loadMoreNotification()
    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_notification, parent, false)
        return Item(view)

    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as InformationNotificationHolder.Item
        data as InformationModel

        // read must be non-null here or the !! throws. Only read == 0 counts as unread, so any
        // other value gives a white card.
        if (data.read!! == 0 && !readAll){
            holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue))
        } else {
            holder.cvContent.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white))
        }

        holder.civImageNotification.apply {
            borderWidth = 0
        }

        holder.tvLocationNotification.text = data.content
        holder.tvLocationNotification.maxLines = 2

        holder.tvTitleNotification.text = data.title

        // The description and type icon stay hidden on every information card; nothing in this
        // holder shows them.
        hideView(holder.tvDescNotification)
        hideView(holder.ivTypeNotification)
        ImageUtility.setImage(getContext(), data.image, holder.civImageNotification, holder.lavLoading)

        Log.d("title information", ">>>>> ${data.title}")
        holder.tvDate.text = data.dateDDMMYY_HHMM
        ViewUtility.showViewWithScaleAnimationInRecyclerView(getContext(), holder.itemView, 1)

        holder.cvContent.setOnClickListener {
            // Repeats the unread test at click time, this time null-safe. After setMarkReadAll no
            // read call goes out, and the detail screen opens whether or not the item was unread.
            if (data.read != null && data.read == 0 && !readAll){
                // The read call gets the log id and the row position, while the detail screen
                // below gets the information id; these are separate fields of the model.
                view.readNotification(holder.layoutPosition,data.logId.toString())
            }
            val intent = Intent(getContext(), InformationDetailActivity::class.java)
            intent.putExtra("informationId", data.id.toString())
            getContext().startActivity(intent)

        }

    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    /**
     * Rows bound after this call show white. Rows already on screen keep their colour until they
     * are rebound.
     */
    fun setMarkReadAll(){
        readAll = true
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    inner class Item(view: View): RecyclerView.ViewHolder(view) {
        val cvContent = view.findViewById<CardView>(R.id.cvContent)
        val civImageNotification = view.findViewById<CircleImageView>(R.id.civImageNotification)
        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        val tvLocationNotification = view.findViewById<TextView>(R.id.tvLocationNotification)
        val tvTitleNotification = view.findViewById<TextView>(R.id.tvTitleNotification)
        val tvDescNotification = view.findViewById<TextView>(R.id.tvDescNotification)
        val lavLoading = view.findViewById<LottieAnimationView>(R.id.lavLoading)
        val ivTypeNotification = view.findViewById<ImageView>(R.id.ivTypeNotification)

    }
}

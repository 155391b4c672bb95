/*
 * Renders a strip of live-listing story bubbles. An entry whose listingId is 0 is drawn as the
 * add-story tile, and every other entry shows a listing's cover, avatar and a read or unread ring.
 * bindToHolder passes the item and the whole list to StoryItem.bind, then sets the trailing spacer
 * for the last row. Clicking the add tile logs an analytics event and opens AddListingLive.
 * Clicking a listing opens ViewListingLive2, either with the full list or with just that listing.
 * Both paths call startActivityForResult on the context, so the context must be an Activity or the
 * cast throws.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListingLive.AddListingLive
import agent.metaproperty.com.app.activity.viewListingLive.ViewListingLive2
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import de.hdodenhof.circleimageview.CircleImageView

class StoryHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_story, parent, false)
        return StoryItem(view)
    }

    /**
     * The list cast to ArrayList<ListingModel> is unchecked. It is handed to bind whole so the
     * click handler can forward the other listings.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val item = holder as StoryItem
        item.bind(data as ListingModel, listData as ArrayList<ListingModel>)
        item.endSpaceVisibility(isLastItem)

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}
    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}


    inner class StoryItem(view: View) : RecyclerView.ViewHolder(view) {
        val cvContent: CardView = view.findViewById(R.id.cvContent)
        val ivStoryCover: ImageView = view.findViewById(R.id.ivStoryCover)
        val ivCircleBorder: ImageView = view.findViewById(R.id.ivCircleBorder)
        val ivAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val pbStory: ProgressBar = view.findViewById(R.id.pbStory)
        private val endSpace: View = view.findViewById(R.id.endSpace)
        /**
         * These are captured once from the freshly inflated layout. They let the add tile restore
         * the original avatar image and ring visibility after this holder has shown a listing.
         */
        private val defaultAvatar = ivAvatar.drawable
        private val defaultBorderVisibility = ivCircleBorder.visibility

        fun bind(data: ListingModel, listings: ArrayList<ListingModel>) {
            // listingId 0 marks the add tile. It uses the signed-in user's avatar as the cover,
            // and it clears any ring tint and progress left over from a recycled listing row.
            if (data.listingId == 0) {
                tvName.setText(R.string.add_story)
                ivAvatar.setBackgroundResource(R.drawable.button_white_circle)
                ivAvatar.setImageDrawable(defaultAvatar)
                ivCircleBorder.clearColorFilter()
                ivCircleBorder.visibility = defaultBorderVisibility
                ImageUtility.setImage(context, SessionManager.avatar, ivStoryCover)
                pbStory.visibility = View.GONE
            } else {
                // This removes the white circle background that the add-tile branch may have set
                // on this recycled view.
                ivAvatar.setBackgroundResource(0)
                tvName.text = data.fullname ?: ""
                // A null cover or avatar is passed on as an empty string, leaving the image choice
                // to ImageUtility.
                ImageUtility.setImage(context, data.cover ?: "", ivStoryCover)
                ImageUtility.setImage(context, data.avatar ?: "", ivAvatar)

                // When viewPercentage equals UPLOADING, the progress bar replaces the ring.
                if (data.viewPercentage== UPLOADING){
                    ivCircleBorder.visibility = View.GONE
                    pbStory.visibility = View.VISIBLE
                }else{
                    // isRead is nullable. Only true gives the gray ring, while false or null both
                    // give the blue one.
                    if (data.isRead == true){
                        ivCircleBorder.setColorFilter(ContextCompat.getColor(context, R.color.gray_500), PorterDuff.Mode.SRC_IN)
                    }else{
                        ivCircleBorder.setColorFilter(ContextCompat.getColor(context, R.color.light_blue_500), PorterDuff.Mode.SRC_IN)
                    }

                    ivCircleBorder.visibility = View.VISIBLE
                    pbStory.visibility = View.GONE
                }

                // Position 0 is relabelled after fullname was set, so any real listing placed
                // first shows the your_live text instead of its name.
                if (layoutPosition == 0){
                    tvName.setText(R.string.your_live)
                }
            }

            // The listener is replaced on every bind. It captures this bind's data and list, so a
            // recycled view never opens the previously shown listing.
            cvContent.setOnClickListener {
                if (data.listingId == 0) {
                    val intent = Intent(context, AddListingLive::class.java)

                    val bundle = Bundle()
                    bundle.putString("meta_id", SessionManager.metaId)
                    bundle.putLong("time", System.currentTimeMillis())
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    mFirebaseAnalytics.logEvent("add_listing_live_button_press",bundle)

                    (context as Activity).startActivityForResult(intent, ConfigApp.ADD_LISTING_LIVE)
                } else {
                    val intent = Intent(context, ViewListingLive2::class.java)
                    // The agent id is compared as a string. For another agent's listing, the first
                    // list entry is dropped and the position shifts down by one. For example, with
                    // [add tile, A, B, C], tapping B at position 2 sends [A, B, C] with position
                    // 1.
                    if (data.agentId.toString() != SessionManager.agentId) {
                        val liveListings = arrayListOf<ListingModel>()
                        liveListings.addAll(listings)
                        liveListings.removeAt(0)
                        intent.putParcelableArrayListExtra("listing", liveListings)
                        intent.putExtra("position", layoutPosition - 1)
                    } else {
                        // The user's own listing is sent alone and with no position extra.
                        val liveListings = arrayListOf<ListingModel>()
                        liveListings.add(data)
                        intent.putParcelableArrayListExtra("listing", liveListings)
                    }

                    (context as Activity).startActivityForResult(intent, ConfigApp.VIEW_LISTING_LIVE)
                }
            }
        }


        fun endSpaceVisibility(isLastItem: Boolean) {
            // The spacer is shown only on a last row that is not also position 0. A list holding
            // just one entry therefore gets no trailing space.
            if (isLastItem && layoutPosition != 0) {
                endSpace.visibility = View.VISIBLE
            } else {
                endSpace.visibility = View.GONE
            }
        }

    }


    companion object{
        /**
         * This is the viewPercentage value that bind treats as an upload in progress.
         */
        val UPLOADING: Int = -1
    }
}

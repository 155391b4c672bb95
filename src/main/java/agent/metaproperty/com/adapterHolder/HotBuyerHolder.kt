/*
 * Adapter configuration for a list of hot buyer cards: it inflates rv_item_hot_buyer, fills each
 * card from a HotBuyerModel, and sends favorite, report, chat and load-more actions back to the
 * HotBuyerInterface.View it was built with. That same view object is cast to Activity for the
 * context and to start CommentActivity, so it must be an Activity. Each card has a pop-up options
 * menu whose open state lives in the holder's isMenuShowing flag. Because holders are recycled,
 * every bind resets the menu, spacers, icons and click listeners for the current item.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerInterface
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class HotBuyerHolder(private val view: HotBuyerInterface.View) : ExtensionFunction(), AdapterConfiguration {

    /**
     * Looks up the card's views once, when the holder is created, and keeps the options menu state
     * for whichever item the holder currently shows.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        val viewTopItem: View = view.findViewById(R.id.viewTopItem)
        val viewBottomSpace: View = view.findViewById(R.id.viewBottomSpace)
        val tvCreateHotBuyer: TextView = view.findViewById(R.id.tvCreateHotBuyer)
        val tvPriceHotBuyer: TextView = view.findViewById(R.id.tvPriceHotBuyer)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvIdHotBuyer: TextView = view.findViewById(R.id.tvIdHotBuyer)
        val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
        val tvChat: TextView = view.findViewById(R.id.tvChat)
        val tvReport: TextView = view.findViewById(R.id.tvReport)
        val cvOtherOption: CardView = view.findViewById(R.id.cvOtherOption)
        val ivMore: ImageView = view.findViewById(R.id.ivMore)
        val civAvatar: ImageView = view.findViewById(R.id.civAvatar)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val rlFavoriteHotBuyer: RelativeLayout = view.findViewById(R.id.rlFavoriteHotBuyer)
        val ivFavoriteHotBuyer: ImageView = view.findViewById(R.id.ivFavoriteHotBuyer)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val lavLoading: LottieAnimationView = view.findViewById(R.id.lavLoading)

        /**
         * True while cvOtherOption is shown. Both menu methods check it first, so repeated taps
         * never replay an animation.
         */
        var isMenuShowing = false

        init {

            // The more icon opens the menu, and a tap anywhere on the card root closes it.
            ivMore.setOnClickListener {
                showMenuHolder()
            }


            view.setOnClickListener {
                hideMenuHolder()
            }

        }

        /**
         * Does nothing if the menu is already open; otherwise it plays scale_in on the options
         * card and makes it visible.
         */
        fun showMenuHolder() {
            if (!isMenuShowing) {
                isMenuShowing = true
                val animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
                cvOtherOption.startAnimation(animation)
                cvOtherOption.showView()
            }
        }

        /**
         * Mirror of showMenuHolder: only acts when the menu is open, plays scale_out and hides the
         * card.
         */
        fun hideMenuHolder() {
            if (isMenuShowing) {
                isMenuShowing = false
                val animation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.scale_out)
                cvOtherOption.startAnimation(animation)
                cvOtherOption.hideView()
            }
        }

    }


    override fun onLoadMore() {
        view.loadNextPage()
    }

    /**
     * A view that is not an Activity makes this cast throw, and with it every inflate, animation
     * and image load that asks for the context.
     */
    override fun getContext(): Context {
        return view as Activity
    }


    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_hot_buyer, parent, false)
        return Item(v)
    }


    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts throw if the adapter passes another holder or model type.
        val newHolder = holder as Item
        val hotBuyerModel = data as HotBuyerModel


        // Only the row at position 0 shows the top spacer. The explicit hide is needed because a
        // recycled holder may still have it visible.
        if (newHolder.layoutPosition == 0) {
            newHolder.viewTopItem.showView()
        } else {
            newHolder.viewTopItem.hideView()
        }


        // Only isFavorite == 1 counts as favorite; 0, null or any other value shows the unfavorite
        // icon.
        if (hotBuyerModel.isFavorite == 1) newHolder.ivFavoriteHotBuyer.setImageResource(R.drawable.ic_favorite_love)
        else newHolder.ivFavoriteHotBuyer.setImageResource(R.drawable.ic_unfavorite_love)


        // Closes a menu left open by the item this holder showed before it was recycled.
        newHolder.hideMenuHolder()
        newHolder.isMenuShowing = false
        newHolder.tvComment.text = hotBuyerModel.totalComment.toString()
        newHolder.tvCreateHotBuyer.text = hotBuyerModel.dateDesc
        newHolder.tvTitle.text = hotBuyerModel.title
        newHolder.tvLocation.text = hotBuyerModel.address
        // The price is shown only when budget is non-empty, so a null or "" budget hides the
        // field.
        if (!hotBuyerModel.budget.isNullOrEmpty()) newHolder.tvPriceHotBuyer.apply { text = hotBuyerModel.budget; showView() }
        else newHolder.tvPriceHotBuyer.hideView()
        // For example, an id of 57 is shown as "#57".
        newHolder.tvIdHotBuyer.text = "#${hotBuyerModel.id}"
        newHolder.tvAgentName.text = hotBuyerModel.identityName



        // The icon flips at once, but isFavorite on the model is not changed here. The new value
        // (0 or 1) and the current layout position go to setAsFavoriteListing, and the next tap
        // reads whatever data.isFavorite holds then.
        newHolder.rlFavoriteHotBuyer.setOnClickListener {
            val favoritePopUpEvent =
                AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
            favoritePopUpEvent.duration = 200
            favoritePopUpEvent.interpolator = AccelerateInterpolator(0.3f)
            holder.ivFavoriteHotBuyer.startAnimation(favoritePopUpEvent)

            if ((data).isFavorite == 1) {
                holder.ivFavoriteHotBuyer.setImageResource(R.drawable.ic_unfavorite_love)
                view.setAsFavoriteListing(holder.layoutPosition, 0)
            } else {
                holder.ivFavoriteHotBuyer.setImageResource(R.drawable.ic_favorite_love)
                view.setAsFavoriteListing(holder.layoutPosition, 1)
            }
        }

        ImageUtility.setImage(getContext(), hotBuyerModel.media, newHolder.ivCover, newHolder.lavLoading)
        ImageUtility.setImage(getContext(), hotBuyerModel.avatar, newHolder.civAvatar)



        // Closes the menu before reporting. The id is force-unwrapped, so a null id throws on tap.
        newHolder.tvReport.setOnClickListener {
            holder.hideMenuHolder()
            view.reportHotBuyer(data.id!!)
        }

        newHolder.ivComment.setOnClickListener {
            // Builds the string map CommentActivity receives under "subjectForComment", with price
            // fixed to "-" and type to "3". media and address are force-unwrapped, so an item
            // missing either throws when the comment icon is tapped.
            val subjectForCommentHashMap: HashMap<String, String> = HashMap()
            subjectForCommentHashMap["id"] = data.id.toString()
            subjectForCommentHashMap["cover"] = data.media!!
            subjectForCommentHashMap["price"] = "-"
            subjectForCommentHashMap["address"] = data.address!!
            subjectForCommentHashMap["type"] = "3"
            subjectForCommentHashMap["status"] = ConfigApp.HOT_BUYER_COMMENT
            val newIntent = Intent(getContext(), CommentActivity::class.java)
            newIntent.putExtra("subjectForComment", subjectForCommentHashMap)
            (view as Activity).startActivity(newIntent)
            (view as Activity).overridePendingTransition(
                R.anim.up_from_bottom,
                R.anim.stay
            )
        }

        // Copies the creator fields of the hot buyer into a CreatorModel for the chat call.
        // agentId stays null when the source is null, and a null item id throws on tap.
        newHolder.tvChat.setOnClickListener {
            val creatorModel =
                CreatorModel()
            creatorModel.agentId = (data).agentId?.toInt()
            creatorModel.metaId = (data).metaId
            creatorModel.fullname = (data).fullname
            creatorModel.identityName = (data).identityName
            creatorModel.avatar = (data).avatar
            creatorModel.branchId = (data).branchId
            creatorModel.agentIdEncrypt = (data).agentIdEncrypt
            creatorModel.groupName = (data).groupName
            view.chatCreatorHotBuyer(creatorModel, data.id!!)
        }



        // Only the last row gets the bottom spacer, and other rows reset it to GONE for the same
        // recycling reason as the top spacer.
        if (isLastItem) {
            newHolder.viewBottomSpace.visibility = View.VISIBLE
        } else {
            newHolder.viewBottomSpace.visibility = View.GONE

        }


    }

    /**
     * This list has no video items, so there is nothing to calculate.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    /**
     * No per-item work is done at the end of the list. Paging goes through onLoadMore instead.
     */
    override fun onLoadInLastItem(position: Int) {

    }
}

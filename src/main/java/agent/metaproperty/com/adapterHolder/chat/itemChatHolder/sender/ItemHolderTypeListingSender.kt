/*
 * Binds one outgoing listing message into its chat row. The row shows the time and an optional
 * date header, a status icon tinted by delivery state, the listing's title, address, formatted
 * price and cover image, and a star marker. bindHolder does all display work and wires click
 * handlers that either open the listing's detail screen or, in select mode, send the selection to
 * the RoomChatInterface callbacks passed to the constructor. Conditional views are reset at the
 * start of each bind, so the holder can be bound again to another message, and setCheckBox and
 * showShakeAnimation act on the same views between binds.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.ViewUtility
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

// core-ktx's View.isVisible (its top-level functions are not visible to this build)
private var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

class ItemHolderTypeListingSender(itemView: View, private val parent: RoomChatInterface.ChatToParent, private val roomChatMessage: RoomChatInterface.RoomChatMessage) : ViewHolderChatParent(itemView) {
    private val tvTimeChat: TextView = itemView.findViewById(R.id.tvTimeChat)
    private val tvListingTitle: TextView = itemView.findViewById(R.id.tvListingTitle)
    private val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
    private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
    private val ivStatusSend: ImageView = itemView.findViewById(R.id.ivStatusSend)
    private val ivCoverListing: ImageView = itemView.findViewById(R.id.ivCoverListing)
    private val view: View = itemView
    private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
    private val cbSelected: CheckBox = itemView.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = itemView.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = itemView.findViewById(R.id.clBubble)
    private val ivRetry: ImageView = itemView.findViewById(R.id.ivRetry)

    /**
     * Unlike the image sender, this overload takes no upload list, and its status branches touch
     * only the status icon and retry views. The listeners capture isSelectModeOn as it was at bind
     * time.
     */
    override fun bindHolder(chat: ChatModelRealm, context: Context, isSameDateChat: Boolean, isSelectModeOn: Boolean) {
        chat.timeStamp?.let { time ->
            tvTimeChat.text = TimeConverter.getDate(time.toLong(), TimeConverter.HH_MM)
        }
        // Hidden first so a rebind never keeps a header from an earlier message; shown only when
        // the day changes and a timestamp exists.
        tvDate.isVisible = false
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.isVisible = true
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }
        if (isSelectModeOn) {
            cbSelected.isVisible = true
        } else {
            cbSelected.isVisible = false
        }

        ivRetry.isVisible = false
        // Default white tint, which the branches below override only for read messages (orange)
        // and failed ones (red).
        ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
        // 1 pending, 2 sent, 3 delivered, 5 delivered (highlighted); any other value is a failed send
        when (chat.status) {
            ChatHelper.STATUS_PENDING -> setStatusChat(context, R.drawable.ic_chat_status_pending)
            ChatHelper.STATUS_SENT -> setStatusChat(context, R.drawable.ic_chat_status_send)
            ChatHelper.STATUS_RECEIVED -> setStatusChat(context, R.drawable.ic_chat_status_deliver)
            ChatHelper.STATUS_READ -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.orange_600), PorterDuff.Mode.SRC_IN)
            }
            else -> {
                // Any status not named above counts as failed, and this is the only case that
                // shows the retry icon.
                ivRetry.isVisible = true
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.red_500), PorterDuff.Mode.SRC_IN)
            }
        }

        // With no listing attached, the null texts leave the title and address empty; the price
        // and cover calls receive null as well.
        tvAddress.text = chat.listing?.location
        tvListingTitle.text = chat.listing?.title
        tvPrice.text = ViewUtility.convertToPriceFormatCurrency(chat.listing?.price)
        ImageUtility.setImageUri(context, chat.listing?.cover, ivCoverListing)


        if (chat.isStar) {
            ivStar.isVisible = true
        } else {
            ivStar.isVisible = false
        }
        clBubble
                .setOnClickListener {
                    // Outside select mode, a bubble tap opens the listing detail screen and passes
                    // the listing id under the "id" extra; in select mode it only selects.
                    if (!isSelectModeOn) {
                        val intent = Intent(context, ListingDetailActivity::class.java)
                        intent.putExtra("id", chat.listing?.id)
                        context.startActivity(intent)
                    } else {
                        roomChatMessage.setSelected(chat.idServer
                                ?: "0", layoutPosition, chat.isStar, true)
                    }

                }

        // Row and checkbox taps only select, and only if select mode was on at bind time; a
        // missing server id is sent as "0".
        view.setOnClickListener {
            if (isSelectModeOn)
                roomChatMessage.setSelected(chat.idServer
                        ?: "0", layoutPosition, chat.isStar, true)

        }
        cbSelected.setOnClickListener {
            if (isSelectModeOn)
                roomChatMessage.setSelected(chat.idServer
                        ?: "0", layoutPosition, chat.isStar, true)
        }
        // Turns select mode on before selecting, and returns true so the long press is consumed
        // and the bubble's click listener does not also fire.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
            true
        }
        ivRetry.setOnClickListener {
            // Retry needs a local id; when chat.id is null the tap does nothing.
            chat.id?.let {
                roomChatMessage.retrySendMessage(it)
            }
        }

    }

    /**
     * Sets only the checked state; bindHolder decides whether the checkbox is visible.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }

    /**
     * Animates the bubble alone.
     */
    override fun showShakeAnimation(context: Context) {
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }
}

/*
 * Draws one sent reply message. The time, date header, status icon, star and selection are handled
 * as in the location sender holder, and a preview of the quoted message is added. The preview
 * shows who wrote the quoted message and a short summary chosen by its type, with a thumbnail for
 * images, listings and contacts. Every setSelected call here passes a fifth argument of true.
 * Tapping the quoted block asks parent to jump to the original message. A tap on the bubble does
 * something only in select mode.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class ItemHolderTypeReplySender(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val ivCoverReply = view.findViewById<ImageView>(R.id.ivCoverReply)
    private val tvReplyFromWho = view.findViewById<TextView>(R.id.tvReplyFromWho)
    private val tvReply = view.findViewById<TextView>(R.id.tvReply)

    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)
    private val clReplyMessage = view.findViewById<ConstraintLayout>(R.id.clReplyMessage)
    private val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)


    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {
        // The date header appears only when this message starts a new date and has a timestamp.
        tvDate.visibility = View.GONE

        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(
                chat.timeStamp!!.toLong(),
                TimeConverter.EEE_DD__MMM__YYYY
            )
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // The star icon follows chat.isStar on every bind, so a reused row never keeps a stale
        // star.
        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // The time text is set only when a timestamp exists.
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(
                it.toLong(),
                TimeConverter.HH_MM
            )
        }

        // The retry button is hidden and the tint reset to white before the status branch, so an
        // earlier bind cannot leak its red or orange tint.
        ivRetry.visibility = View.GONE
        tvMessage.text = chat.message.toString()
        ivStatusSend.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // Read uses the delivered icon tinted orange. Any status other than the four listed shows
        // the retry button and a red close icon.
        when (chat.status) {
            ChatHelper.STATUS_PENDING -> setStatusChat(context, R.drawable.ic_chat_status_pending)
            ChatHelper.STATUS_SENT -> setStatusChat(context, R.drawable.ic_chat_status_send)
            ChatHelper.STATUS_RECEIVED -> setStatusChat(context, R.drawable.ic_chat_status_deliver)
            ChatHelper.STATUS_READ -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.orange_600
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
                ivRetry.visibility = View.VISIBLE
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.red_500
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }

        // reply can be null. Each use below goes through a safe call or a type match.
        val reply = chat.reply

        // The fixed label "Kamu" is shown when there is no reply or the reply has no sender.
        // Otherwise the sender's nickname is shown, which may itself be null.
        if (reply?.sender == null) {
            tvReplyFromWho.text = "Kamu"
        } else {
            tvReplyFromWho.text = reply.sender?.nickname
        }

        // preview of the replied message, by its type
        when (reply?.type) {
            // Ping, text and reply types show the quoted text and hide the thumbnail. A type with
            // no branch here, including a null reply, leaves tvReply and ivCoverReply as they
            // were.
            ChatHelper.TYPE_CHAT_PING, ChatHelper.TYPE_CHAT_TEXT, ChatHelper.TYPE_CHAT_REPLY -> {
                tvReply.text = reply.message
                ivCoverReply.visibility = View.GONE
            }
            // Images show the fixed label "Photo" and load reply.media into the thumbnail.
            ChatHelper.TYPE_CHAT_IMAGE -> {
                tvReply.text = "Photo"
                ivCoverReply.visibility = View.VISIBLE
                ImageUtility.setImage(context, reply.media, ivCoverReply)
            }
            // Locations show the address only, with no thumbnail.
            ChatHelper.TYPE_CHAT_LOCATION -> {
                tvReply.text = reply.location?.address
                ivCoverReply.visibility = View.GONE
            }

            // The label is built from the listing id, so an id of 42 gives "Listing #42", and the
            // thumbnail shows the listing cover.
            ChatHelper.TYPE_CHAT_LISTING -> {
                tvReply.text = "Listing #${reply.listing?.id}"
                ivCoverReply.visibility = View.VISIBLE
                ImageUtility.setImage(context, reply.listing?.cover, ivCoverReply)
            }

            // Contacts show the agent name and load the contact cover as the thumbnail.
            ChatHelper.TYPE_CHAT_CONTACT -> {
                tvReply.text = reply.contact?.agentName
                ivCoverReply.visibility = View.VISIBLE
                ImageUtility.setImage(context, reply.contact?.cover, ivCoverReply)
            }

        }

        // The same setSelected arguments are used for the row, the checkbox, the bubble and the
        // long press.
        view.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true,
                true
            )
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true,
                true
            )
        }

        // Outside select mode, a tap on the bubble has no handler action.
        clBubble.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true,
                true
            )
        }

        // Select mode is switched on before the selection. Returning true consumes the long press,
        // so no click follows.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true,
                true
            )
            true
        }

        // Jumps to the quoted message by its id, using 0 when that id is null. Nothing happens
        // when there is no reply.
        clReplyMessage.setOnClickListener {
            chat.reply?.let { original -> parent.goToReplyChat(original.id ?: 0) }
        }

        // Resends by the local id as an Int. Nothing happens when the id is null.
        ivRetry.setOnClickListener {
            chat.id?.let { it1 -> roomChatMessage.retrySendMessage(it1.toInt()) }
        }

    }

    /**
     * The animation is loaded on each call and shakes only the bubble.
     */
    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    /**
     * Sets the checked state directly and does not call setSelected.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * Replaces only the icon, while the tint stays whatever bindHolder set.
     */
    private fun setStatusChat(activity: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(activity, idDrawable))
    }

}

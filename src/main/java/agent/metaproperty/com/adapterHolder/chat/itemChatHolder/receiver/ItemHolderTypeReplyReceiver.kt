/*
 * Binds one received reply message: its own text plus a quoted preview of the message it answers.
 * The preview header shows the original sender's nickname, or a fixed label when the original has
 * no sender. The preview body and cover image are chosen by comparing the original's type with the
 * ChatHelper constants. When the row has no reply at all, the preview falls back to a fixed notice
 * with its body hidden. Selection works through roomChatMessage, long press turns select mode on
 * through parent, and a tap on the quote asks parent to jump to the original.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * parent handles select mode and jumping to the original, and roomChatMessage receives selection
 * changes.
 */
class ItemHolderTypeReplyReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
): ViewHolderChatParent(view) {

    private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val ivAvatar: CircleImageView = view.findViewById(R.id.ivAvatar)

    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvUnreadMessage: TextView = view.findViewById(R.id.tvUnreadMessage)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)

    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val ivCoverReply: ImageView = view.findViewById(R.id.ivCoverReply)
    private val tvReplyFromWho: TextView = view.findViewById(R.id.tvReplyFromWho)
    private val tvReply: TextView = view.findViewById(R.id.tvReply)

    private val clReplyMessage: ConstraintLayout = view.findViewById(R.id.clReplyMessage)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    override fun bindHolder(
        chat: ChatModelRealm, context: Context,
        isSameDateChat: Boolean, isFirstUnreadMessage: Boolean, isSelectModeOn: Boolean
    ) {

        chat.timeStamp?.let { timeStamp ->
            tvTimeChat.text = TimeConverter.getDate(timeStamp.toLong(), TimeConverter.HH_MM)
        }

        // These views are reset first because the holder may still show the state of another
        // message.
        tvDate.visibility = View.GONE
        tvUnreadMessage.visibility = View.GONE

        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE
        }

        if(isSelectModeOn){
            cbSelected.visibility = View.VISIBLE
        }else {
            cbSelected.visibility = View.GONE
        }

        // The date line appears only when the previous message is on another day and this one has
        // a timestamp.
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        tvMessage.text = chat.message.toString()

        // If reply is null this branch writes the fixed label, but the null check further down
        // overwrites it.
        val reply = chat.reply
        if(reply?.sender != null){
            tvReplyFromWho.text = reply.sender?.nickname
        } else {
            tvReplyFromWho.text = "Kamu"
        }

        ImageUtility.setImageUri(context, chat.sender?.avatar, ivAvatar)

        val type = reply?.type

        // For a listing, the text is built from its id, so id 42 gives "Listing #42", and the
        // listing cover fills the thumbnail.
        if(type != null && type == ChatHelper.TYPE_CHAT_LISTING){
           tvReply.text = "Listing #" + reply?.listing?.id
           ImageUtility.setImage(context, reply?.listing?.cover, ivCoverReply)
           ivCoverReply.visibility = View.VISIBLE

        } else if (type != null && type == ChatHelper.TYPE_CHAT_LOCATION){
            tvReply.text = reply?.location?.address
            ivCoverReply.visibility = View.GONE

        } else if ((type != null && type == ChatHelper.TYPE_CHAT_PING) || (type != null && type == ChatHelper.TYPE_CHAT_TEXT) || (type != null && type == ChatHelper.TYPE_CHAT_REPLY) ){
            tvReply.text = reply?.message
            ivCoverReply.visibility = View.GONE

        } else if(type != null && type == ChatHelper.TYPE_CHAT_IMAGE){

            // An image original shows a fixed word and uses its media as the thumbnail.
            tvReply.text = "Photo"

            ImageUtility.setImage(context, reply?.media, ivCoverReply)
            ivCoverReply.visibility = View.VISIBLE

        } else if (type != null && type == ChatHelper.TYPE_CHAT_CONTACT){
            tvReply.text = reply?.contact?.agentName
            ImageUtility.setImage(context, reply?.contact?.cover, ivCoverReply)
            ivCoverReply.visibility = View.VISIBLE

        }

        // This check runs after the type chain so that a missing original always ends with the
        // notice and no body. The else branch shows tvReply again in case a reused row had hidden
        // it.
        if(reply == null){
            ivCoverReply.visibility = View.GONE
            tvReplyFromWho.text = "Pesan asal tidak tersedia"
            tvReply.visibility = View.GONE
        } else {
            tvReply.visibility = View.VISIBLE
        }

        view.setOnClickListener {
            if (isSelectModeOn) {
                // Every selection in this row passes isTypeText = true, and a missing idServer is
                // sent as "0".
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
            }
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
            }
        }

        // Outside select mode a tap on the bubble does nothing here; only the quote area
        // navigates.
        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
            }
        }

        // Select mode is switched on before the message is selected, and true consumes the press
        // so no click follows it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                isSender = false,
                isTypeText = true
            )
            true
        }

        // Jumps to the original message when chat.reply is set, and a reply without an id
        // is requested as 0.
        clReplyMessage.setOnClickListener {
            chat.reply?.let { original -> parent.goToReplyChat(original.id ?: 0) }
        }
    }

    /**
     * The bubble alone shakes, so the avatar and the date line stay still.
     */
    override fun showShakeAnimation(context: Context) {
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }
}

/*
 * Draws one sent location message in the chat list: its time, an optional date header, a
 * delivery-status icon with a tint, the address text, a star marker and a selection checkbox, and
 * it wires the click handlers. While select mode is on, taps on the row, checkbox or bubble are
 * passed to roomChatMessage.setSelected. When select mode is off, a bubble tap sends the
 * coordinates to parent.goToLocation. A long press first turns select mode on through parent and
 * then selects the message. setCheckBox and showShakeAnimation let the caller change the checkbox
 * or shake the bubble without binding again.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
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

class ItemHolderTypeLocationSender(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)

    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)

    /**
     * The click listeners capture isSelectModeOn at bind time, so a change of select mode only
     * affects this row once bindHolder runs again.
     */
    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {

        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(
                it.toLong(),
                TimeConverter.HH_MM
            )
        }

        // The header is hidden first and shown only when this message starts a new date and has a
        // timestamp.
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

        // The retry button and the white tint are reset before the status branch, so state left by
        // an earlier bind of these views does not carry over.
        ivRetry.visibility = View.GONE
        ivStatusSend.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // Pending, sent and received each get their own icon in white. Read reuses the delivered
        // icon, tinted orange. Any other status shows the retry button and a close icon tinted
        // red.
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

        // chat.location must be set here, because the !! throws when it is null.
        tvMessage.text = chat.location!!.address.toString()

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // When idServer is null, "0" is passed as the id. The row tap only acts while select mode
        // is on.
        view.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true
            )
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                true
            )
        }

        // In select mode the bubble selects the message like the row does. Otherwise it opens the
        // location, and either coordinate may be null when there is no location.
        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
            } else {
                parent.goToLocation(chat.location?.lat, chat.location?.lng)
            }
        }

        // Returning true consumes the long press, so no click on the bubble follows it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
            true
        }

        // Resends the message by its local id converted to Int. Nothing happens when the id is
        // null.
        ivRetry.setOnClickListener {
            chat.id?.let { it1 -> roomChatMessage.retrySendMessage(it1.toInt()) }
        }


    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * The shake animation is loaded on each call and runs on the bubble only.
     */
    override fun showShakeAnimation(context: Context) {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

    /**
     * Only the drawable is swapped here. The tint is set separately by the caller.
     */
    private fun setStatusChat(activity: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(activity, idDrawable))
    }

}

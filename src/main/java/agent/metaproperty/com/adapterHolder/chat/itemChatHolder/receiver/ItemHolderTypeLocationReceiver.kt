/*
 * Binds one received location message into a chat row and wires its taps. On each bind it sets the
 * time, the optional date header, the unread marker, the star, the sender avatar and the address
 * text. In select mode, taps on the row, the checkbox or the bubble report the message to
 * roomChatMessage.setSelected. Outside select mode, a tap on the bubble asks parent to open the
 * coordinates. A long press turns select mode on through parent and selects the message at once,
 * while setCheckBox and showShakeAnimation let the list update the row without a full rebind.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter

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
 * parent takes navigation and select-mode requests, and roomChatMessage takes selection changes;
 * the holder keeps both for every message it is later bound to.
 */
class ItemHolderTypeLocationReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvMessage: TextView = view.findViewById(R.id.tvMessage)
    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val ivAvatar: CircleImageView = view.findViewById(R.id.ivAvatar)

    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvUnreadMessage: TextView = view.findViewById(R.id.tvUnreadMessage)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)

    private val ivStar: ImageView = view.findViewById(R.id.ivStar)

    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    /**
     * Holders are reused, so each visibility is set on every bind instead of only when something
     * must show.
     */
    override fun bindHolder(
        chat: ChatModelRealm, context: Context, isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean, isSelectModeOn: Boolean
    ) {

        chat.timeStamp?.let { timeStamp ->
            tvTimeChat.text = TimeConverter.getDate(timeStamp.toLong(), TimeConverter.HH_MM)
        }

        // Both are hidden first and shown again below only when needed, so a reused row never
        // keeps an old header or unread marker.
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

        // The header shows only when the previous message fell on another day and this one has a
        // timestamp.
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        ImageUtility.setImageUri(context, chat.sender?.avatar, ivAvatar)

        tvMessage.text = chat.location!!.address.toString()

        // The listeners are set again on each bind so that they see this bind's chat and
        // isSelectModeOn; layoutPosition is read when the tap happens.
        view.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(
                    chat.idServer ?: "0",
                    layoutPosition,
                    chat.isStar,
                    isSender = false
                )
            }
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(
                    chat.idServer ?: "0",
                    layoutPosition,
                    chat.isStar,
                    isSender = false
                )
            }
        }

        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(
                    chat.idServer ?: "0",
                    layoutPosition,
                    chat.isStar,
                    isSender = false
                )
            } else {
                // lat and lng are passed as they are, null included, when the message has no
                // location.
                parent.goToLocation(chat.location?.lat, chat.location?.lng)
            }
        }

        // Select mode is turned on before this message is selected, and returning true consumes
        // the press so no click follows it.
        clBubble.setOnLongClickListener {
           parent.selectModeON()
            roomChatMessage.setSelected(
                chat.idServer ?: "0",
                layoutPosition,
                chat.isStar,
                isSender = false
            )
            true
        }
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }

}

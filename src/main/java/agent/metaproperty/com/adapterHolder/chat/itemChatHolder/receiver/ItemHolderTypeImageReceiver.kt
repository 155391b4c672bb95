/*
 * Binds one received image message to its chat row: the time, an optional date header and unread
 * marker, the star, the sender avatar and the image with rounded corners. bindHolder fills the
 * views and replaces every listener on each bind. Taps send the message to
 * RoomChatMessage.setSelected only if select mode was on at bind time, while long presses do so at
 * any time. Tapping the image asks the parent to show it, and setCheckBox and showShakeAnimation
 * update the row without rebinding.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.hdodenhof.circleimageview.CircleImageView

class ItemHolderTypeImageReceiver(
        private val view: View,
        private val parent: RoomChatInterface.ChatToParent,
        private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {
    /**
     * Each view is looked up once, when the holder is built, and reused by every later bindHolder
     * call.
     */
    private val ivMedia = view.findViewById<ImageView>(R.id.ivMedia)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val ivAvatar = view.findViewById<CircleImageView>(R.id.ivAvatar)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val tvUnreadMessage = view.findViewById<TextView>(R.id.tvUnreadMessage)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)

    override fun bindHolder(
            chat: ChatModelRealm,
            context: Context,
            isSameDateChat: Boolean,
            isFirstUnreadMessage: Boolean,
            isSelectModeOn: Boolean
    ) {
        // The time label is written only when a timestamp exists.
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }
        // Both optional labels are hidden first so that a holder rebound to another message does
        // not keep them from its earlier binding.
        tvDate.visibility = View.GONE
        tvUnreadMessage.visibility = View.GONE

        if (isFirstUnreadMessage)
            tvUnreadMessage.visibility = View.VISIBLE

        if (isSelectModeOn)
            cbSelected.visibility = View.VISIBLE
        else cbSelected.visibility = View.GONE

        // The date header shows only when the caller says this chat is not on the same date and a
        // timestamp exists.
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (chat.isStar) ivStar.visibility = View.VISIBLE
        else ivStar.visibility = View.GONE

        ImageUtility.setImageUri(context, chat.sender?.avatar, ivAvatar)

        ImageUtility.setImageUriWithRoundedCorner(context, chat.media, ivMedia, 30)

        // The lambdas capture isSelectModeOn from bind time, so a tap selects only if select mode
        // was already on when this row was bound. A null idServer is sent as "0".
        view.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                    chat.idServer ?: "0", layoutPosition, chat.isStar, false
            )
        }

        cbSelected.setOnClickListener {
            if (isSelectModeOn) roomChatMessage.setSelected(
                    chat.idServer ?: "0", layoutPosition, chat.isStar, false
            )
        }

        // The parent is told to turn select mode on, then this message is selected. Returning true
        // consumes the long press, so no click follows it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(
                    chat.idServer ?: "0", layoutPosition, chat.isStar, false
            )
            true
        }

        clBubble.setOnClickListener {
            if (isSelectModeOn) {
                roomChatMessage.setSelected(
                        chat.idServer ?: "0", layoutPosition, chat.isStar, false
                )
            }
        }

        // This opens the image whatever the select mode, passing only chat.media wrapped in a new
        // MediaModel.
        ivMedia.setOnClickListener {
            val mediaModel = MediaModel()
            mediaModel.media = chat.media
            parent.goToViewImage(mediaModel)
        }
    }

    /**
     * This sets only the checked state. It does not run cbSelected's click listener, so no
     * setSelected call follows.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * The shake plays on the bubble alone, not on the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }
}

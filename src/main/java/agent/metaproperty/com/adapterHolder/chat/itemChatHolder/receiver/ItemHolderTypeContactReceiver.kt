/*
 * Displays a received contact-card chat message: time, an optional day header, an unread marker,
 * the shared agent's name, division and cover, the sender's avatar, a star and a selection
 * checkbox. While select mode is on, taps call RoomChatMessage.setSelected. Otherwise a tap on the
 * bubble opens DetailProfileAgentActivity for the shared contact. A long press on the bubble asks
 * the parent to enable select mode and then selects this message. The adapter calls setCheckBox
 * and showShakeAnimation to show selection state and to draw attention to the bubble.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter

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

class ItemHolderTypeContactReceiver(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvTimeChat: TextView = view.findViewById(R.id.tvTimeChat)
    private val tvAgentDivision: TextView = view.findViewById(R.id.tvAgentDivision)
    private val tvAgentName: TextView = view.findViewById(R.id.tvAgentName)
    private val ivNext: ImageView = view.findViewById(R.id.ivNext)
    private val ivAvatarAgent: ImageView = view.findViewById(R.id.ivAvatarAgent)
    private val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
    private val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
    private val tvDate: TextView = view.findViewById(R.id.tvDate)
    private val tvUnreadMessage: TextView = view.findViewById(R.id.tvUnreadMessage)
    private val cbSelected: CheckBox = view.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = view.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = view.findViewById(R.id.clBubble)

    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isFirstUnreadMessage: Boolean,
        isSelectModeOn: Boolean) {

        // The time is shown as hours and minutes only when a timestamp exists.
        chat.timeStamp?.let {
            tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }

        // The day header and unread marker are hidden first and shown again only when needed,
        // because a recycled holder may still show them from another message.
        tvDate.visibility = View.GONE

        tvUnreadMessage.visibility = View.GONE

        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE
        }

        // A day header appears only when this message starts a new day, meaning isSameDateChat is
        // false and a timestamp is present.
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // SRC_IN keeps the arrow's shape but replaces its colour with black.
        ivNext.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN)
        tvAgentDivision.text = chat.contact?.division
        tvAgentName.text = chat.contact?.agentName
        // The shared contact's cover goes to ivAvatarAgent and the sender's avatar to ivAvatar; a
        // missing contact or sender passes null.
        ImageUtility.setImageUri(context, chat.contact?.cover, ivAvatarAgent)
        ImageUtility.setImageUri(context, chat.sender?.avatar, ivAvatar)

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        // Each listener keeps the isSelectModeOn value from bind time, so the row has to be
        // rebound after the mode changes for taps to follow the new mode.
        clBubble.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    // A missing idServer is sent as "0", and layoutPosition tells the callee which
                    // row to update.
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
                } else {
                    val intent = Intent(context, DetailProfileAgentActivity::class.java)
                    // The contact's encrypted agent id is passed under the key "id".
                    intent.putExtra("id", chat.contact?.agentIdEncrypt)
                    context.startActivity(intent)
                }
            }
        })

        // A tap outside the bubble does something only in select mode.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)

                }
            }
        })


        cbSelected.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
                }
            }
        })

        // A long press always enables select mode before selecting, even when it is already on,
        // and returning true consumes the press so no plain click follows.
        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, false)
                return true
            }
        })

    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        // The animation is loaded on every call and plays only on the bubble, not on the whole
        // row.
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)

        clBubble.startAnimation(shake)
    }


}

/*
 * Renders one outgoing chat message that carries a shared agent contact card. bindHolder fills the
 * time, an optional date header, the delivery status icon and tint, and the contact's division,
 * name and avatar. It then attaches handlers that either toggle selection through
 * RoomChatInterface.RoomChatMessage or open the agent's profile. Long-pressing the bubble first
 * asks ChatToParent to enter select mode and then selects the message. Holders are reused across
 * rows, so each visibility and tint is reset on every bind before it is set.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

/**
 * Views are looked up once here and reused on every bind. parent switches select mode on, and
 * roomChatMessage receives selection and retry requests.
 */
class ItemHolderTypeContactSender(
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) :
    ViewHolderChatParent(view) {

    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvAgentDivision = view.findViewById<TextView>(R.id.tvAgentDivision)
    private val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val ivAvatarAgent = view.findViewById<ImageView>(R.id.ivAvatarAgent)
    private val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)

    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {
        /*VIEW*/
        chat.timeStamp?.let {
            tvTimeChat.text =
                TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM)
        }
        // The date header is hidden by default and shown only when this message starts a new day
        // and has a timestamp. Without this reset, a reused holder would keep a stale header.
        tvDate.visibility = View.GONE
        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text =
                TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        // Only the READ branch and the failure branch change these, so the retry icon and white
        // tint are restored first; otherwise a reused row could keep an orange or red tint.
        ivRetry.visibility = View.GONE
        ivStatusSend.setColorFilter(
            ContextCompat.getColor(context, R.color.white),
            android.graphics.PorterDuff.Mode.SRC_IN
        )

        /*CONDITION*/

        when (chat.status) {
            // Any status other than the four constants, including null, falls to the else branch
            // and is shown as failed: a retry icon, a close icon and a red tint.
            ChatHelper.STATUS_PENDING -> setStatusChat(context, R.drawable.ic_chat_status_pending)
            ChatHelper.STATUS_SENT -> setStatusChat(context, R.drawable.ic_chat_status_send)
            ChatHelper.STATUS_RECEIVED -> setStatusChat(context, R.drawable.ic_chat_status_deliver)
            ChatHelper.STATUS_READ -> {
                setStatusChat(context , R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.orange_600
                    ), android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
                ivRetry.visibility = View.VISIBLE
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.red_500
                    ), android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
        }

        tvAgentDivision.text = chat.contact?.division
        tvAgentName.text = chat.contact?.agentName

        // The avatar source is the contact's cover; the contact itself may be null.
        ImageUtility.setImageUri(context, chat.contact?.cover, ivAvatarAgent)

        /*ACTION*/
        clBubble.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // isSelectModeOn is captured at bind time, so after the mode changes the row must
                // be rebound before the tap behaves differently. A missing idServer is passed as
                // "0". Outside select mode, the agent's profile opens with agentIdEncrypt under
                // the extra "id".
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = true)
                }else {
                    val intent = Intent(context, DetailProfileAgentActivity::class.java)
                    intent.putExtra("id", chat.contact?.agentIdEncrypt)
                    context.startActivity(intent)
                }
            }
        })

        // Tapping the row outside the bubble, or the checkbox, does nothing unless select mode is
        // on.
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = true)
                }
            }
        })

        cbSelected.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = true)
                }
            }
        })

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        } else {
            ivStar.visibility = View.GONE
        }

        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                // Select mode is switched on before selecting, so the selection happens in the new
                // mode. Returning true consumes the press, so no click follows it.
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = true)
                return true
            }
        })

        ivRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A retry uses the local id rather than idServer, and nothing happens when that id
                // is null.
                chat.id?.let { roomChatMessage.retrySendMessage(it) }
            }
        })

    }

    /**
     * This is called from outside to mirror the selection state; it sets the checkbox directly
     * rather than going through its click handler.
     */
    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * Only the bubble shakes, not the whole row.
     */
    override fun showShakeAnimation(context: Context) {
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }

    /**
     * Replaces the status icon while keeping any color filter set on ivStatusSend.
     */
    private fun setStatusChat(context: Context, idDrawable: Int) {
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}

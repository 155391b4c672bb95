/*
 * Binds one outgoing text chat message into its bubble row: time, an optional date header, a
 * selection checkbox, a star, a delivery-status icon with a retry button, and the message text.
 * Messages over 255 characters are shown cut short, with a tappable orange suffix that shows the
 * full text. Because holders are recycled, bindHolder resets every view it may have changed before
 * applying the new message. Taps and long-presses report the message to
 * RoomChatInterface.RoomChatMessage, and a long-press first asks ChatToParent to turn selection
 * mode on.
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
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class ItemHolderTypeTextSender(private val view: View
                               , private val parent: RoomChatInterface.ChatToParent
                               , private val roomChatMessage: RoomChatInterface.RoomChatMessage) : ViewHolderChatParent(view) {
    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    private val tvTimeChat = view.findViewById<TextView>(R.id.tvTimeChat)
    private val tvDate = view.findViewById<TextView>(R.id.tvDate)
    private val ivStatusSend = view.findViewById<ImageView>(R.id.ivStatusSend)
    private val cbSelected = view.findViewById<CheckBox>(R.id.cbSelected)
    private val ivStar = view.findViewById<ImageView>(R.id.ivStar)
    private val clBubble = view.findViewById<ConstraintLayout>(R.id.clBubble)
    private val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)
    /**
     * Saved once at construction so that a recycled holder can drop the red ping colour and go
     * back to the layout's own text colours.
     */
    private val defaultMessageColors = tvMessage.textColors

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context: Context) {
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }

    override fun bindHolder(
        chat: ChatModelRealm,
        context: Context,
        isSameDateChat: Boolean,
        isSelectModeOn: Boolean
    ) {
        val timeStamp = chat.timeStamp
        if (timeStamp != null) {
            tvTimeChat.text = TimeConverter.getDate(timeStamp.toLong(), TimeConverter.HH_MM)
        }

        // Hidden first so a recycled row never keeps an old date; it is shown only when this
        // message starts a new day and has a timestamp.
        tvDate.visibility = View.GONE
        if (!isSameDateChat && timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeConverter.getDate(timeStamp.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        } else {
            cbSelected.visibility = View.GONE
        }

        ivRetry.visibility = View.GONE
        // White is the default tint; only READ (orange) and the retry case (red) replace it, so it
        // must be reset here on every bind.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
        // Any status other than pending, sent, received or read falls to the retry branch, which
        // shows the retry button and a red close icon.
        when(chat.status){
            ChatHelper.STATUS_PENDING -> setStatusChat(context, R.drawable.ic_chat_status_pending)
            ChatHelper.STATUS_SENT -> setStatusChat(context, R.drawable.ic_chat_status_send)
            ChatHelper.STATUS_RECEIVED -> setStatusChat(context, R.drawable.ic_chat_status_deliver)
            ChatHelper.STATUS_READ -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.orange_600), PorterDuff.Mode.SRC_IN)
            }
            //RETRY
            else -> {
                ivRetry.visibility = View.VISIBLE
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.red_500), PorterDuff.Mode.SRC_IN)
            }
        }

        if (chat.type != null && chat.type == ChatHelper.TYPE_CHAT_PING){
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red_600))
        } else {
            tvMessage.setTextColor(defaultMessageColors)
        }

        if(chat.isStar){
            ivStar.visibility = View.VISIBLE
        }else{
            ivStar.visibility = View.GONE
        }

        // isExpand is only read when the text is longer than 255 characters, and it must be
        // non-null then. A null message becomes the four-character string "null", so it is never
        // truncated.
        if (chat.message.toString().length > 255 && !chat.isExpand!!) {
            // For example, a 400-character message becomes its first 255 characters plus a
            // 21-character suffix, 276 characters in all.
            val fullText = chat.message?.substring(0, 255) + "... Baca selengkapnya"
            val spannableBuilder = SpannableStringBuilder(fullText)

            val clickSpan = object : ClickableSpan() {
                // Shows the full text in this TextView only; chat.isExpand is not changed, so a
                // later bind shows the truncated text again while it is false.
                override fun onClick(textView: View) {
                    tvMessage.text = chat.message.toString()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false // Remove underline
                }
            }
            // Both spans cover the last 19 characters, indexes 257 to 276 for the 276-character
            // example, which is the end of the suffix.
            spannableBuilder.setSpan(clickSpan, spannableBuilder.length - 19, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange_600))
            spannableBuilder.setSpan(colorSpan, spannableBuilder.length - 19, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.text = spannableBuilder
        } else {
            Log.d("asdasdasdas", "expanded asdas")
            tvMessage.text = chat.message.toString()
        }

        // isSelectModeOn is captured when the row is bound, so these tap handlers act only if the
        // row was bound while selection mode was on. layoutPosition is read at tap time, so it
        // stays current after rows move. A null idServer is sent as "0".
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?: "0", layoutPosition, chat.isStar,true, true)
                }
            }
        })

        cbSelected.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer?: "0", layoutPosition, chat.isStar, true, true)
                }
            }
        })

        clBubble.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                // A long-press always turns selection mode on and selects this message, whatever
                // mode the row was bound in.
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer?: "0", layoutPosition, chat.isStar, true, true)
                return true
            }
        })

        clBubble.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (isSelectModeOn){
                    roomChatMessage.setSelected(chat.idServer?: "0", layoutPosition, chat.isStar, true, true)
                }
            }
        })

        ivRetry.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val id = chat.id

                // A message without a local id cannot be retried, so the tap does nothing.
                if (id != null){
                    val intId = id.toInt()
                    roomChatMessage.retrySendMessage(intId)
                }
            }
        })
    }

    private fun setStatusChat(context: Context, idDrawable: Int){
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context, idDrawable))
    }
}

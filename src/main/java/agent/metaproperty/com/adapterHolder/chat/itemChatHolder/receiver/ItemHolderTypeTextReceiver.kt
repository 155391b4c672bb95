package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds a received text message with date header, unread marker, star and selection checkbox,
 * truncating long text behind a tappable suffix.
 */
class ItemHolderTypeTextReceiver (
    private val view: View,
    private val parent: RoomChatInterface.ChatToParent,
    private val roomChatMessage: RoomChatInterface.RoomChatMessage
) : ViewHolderChatParent(view) {

    private val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
    private val defaultMessageColors = tvMessage.textColors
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
        /*VIEW*/
        chat.timeStamp?.let { tvTimeChat.text = TimeConverter.getDate(it.toLong(), TimeConverter.HH_MM) }
        // Views are reset before the conditional branches because a recycled holder keeps the
        // visibility from its previous item.
        tvDate.visibility = View.GONE

        tvUnreadMessage.visibility = View.GONE
        if (isFirstUnreadMessage) {
            tvUnreadMessage.visibility = View.VISIBLE
        }

        if (isSelectModeOn) {
            cbSelected.visibility = View.VISIBLE
        }else {
            cbSelected.visibility = View.GONE
        }

        if (!isSameDateChat && chat.timeStamp != null) {
            tvDate.visibility = View.VISIBLE
            // Here timeStamp must be non-null; the time line above tolerates null but this one
            // does not.
            tvDate.text = TimeConverter.getDate(chat.timeStamp!!.toLong(), TimeConverter.EEE_DD__MMM__YYYY)
        }

        if (chat.isStar) {
            ivStar.visibility = View.VISIBLE
        }else {
            ivStar.visibility = View.GONE
        }

        tvMessage.setTextColor(defaultMessageColors)
        chat.type?.let {
            if (it == 0) {
                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.red_600))
            }
        }

        ImageUtility.setImageUri(context, chat.sender?.avatar, ivAvatar)

        /*CONDITION*/
        if (chat.message.toString().length > 255 && chat.isExpand!!.not()) {

            // Truncation applies only when the message exceeds 255 characters and isExpand is
            // false; isExpand must be non-null in that case.
            val readMoreText = "... Baca selengkapnya"

            // For a 300-character message this gives 255 + 21 = 276 characters, so the styled span
            // covers indices 257 to 276.
            val fullText = chat.message.toString().substring(0, 255) + readMoreText

            val spannableString = SpannableStringBuilder(fullText)

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Only the displayed text changes; chat.isExpand is left as is, so the next
                    // bind truncates the message again.
                    tvMessage.text = chat.message.toString()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }
            // Only the last 19 characters of the suffix are styled and clickable
            spannableString.setSpan(clickableSpan, spannableString.length - 19, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange_600))
            spannableString.setSpan(colorSpan, spannableString.length - 19, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.text = spannableString

        } else {
            tvMessage.text = chat.message.toString()
        }

        /*ACTION*/
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // isSelectModeOn is captured at bind time, so a tap follows the mode of the last
                // bind; a missing idServer is sent as "0".
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
                }
            }
        })

        cbSelected.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
                }
            }
        })

        clBubble.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (isSelectModeOn) {
                    roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
                }
            }
        })

        clBubble.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {
                // A long press enters select mode and selects this message in one step, whatever
                // the current mode.
                parent.selectModeON()
                roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, isSender = false, isTypeText = true)
                return true
            }
        })
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    override fun showShakeAnimation(context : Context) {
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shakeAnimation)
    }
}

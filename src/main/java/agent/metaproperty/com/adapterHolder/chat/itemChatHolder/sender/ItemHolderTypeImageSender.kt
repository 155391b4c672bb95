/*
 * Binds one outgoing image message into its chat row. The row shows the time and an optional date
 * header, a status icon tinted by delivery state, an upload progress overlay while the message is
 * pending, the rounded image and a star marker. bindHolder does all display work and wires the
 * click handlers, which send selection, viewer and retry requests to the two RoomChatInterface
 * callbacks passed to the constructor. Each conditional view is reset at the start of a bind, so
 * the holder can be bound again to another message, and setCheckBox and showShakeAnimation act on
 * the same views between binds.
 */
package agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.util.ArrayList
import java.util.HashMap

// core-ktx's View.isVisible (its top-level functions are not visible to this build)
private var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

class ItemHolderTypeImageSender(convertView: View, private val parent: RoomChatInterface.ChatToParent, private val roomChatMessage: RoomChatInterface.RoomChatMessage) : ViewHolderChatParent(convertView) {
    private val ivMedia: ImageView = convertView.findViewById(R.id.ivMedia)
    private val tvTimeChat: TextView = convertView.findViewById(R.id.tvTimeChat)
    private val ivStatusSend: ImageView = convertView.findViewById(R.id.ivStatusSend)
    /**
     * Public, unlike the other views, so code holding this holder can reach the cancel icon;
     * bindHolder only toggles its visibility and attaches no listener to it.
     */
    val ivCancelUpload: ImageView = convertView.findViewById(R.id.ivCancelUpload)
    private val pbUploadProgress: ProgressBar = convertView.findViewById(R.id.pbUploadProgress)
    private val ivUploadView: ImageView = convertView.findViewById(R.id.ivUploadView)
    private val tvDate: TextView = convertView.findViewById(R.id.tvDate)
    private val cbSelected: CheckBox = convertView.findViewById(R.id.cbSelected)
    private val ivStar: ImageView = convertView.findViewById(R.id.ivStar)
    private val clBubble: ConstraintLayout = convertView.findViewById(R.id.clBubble)
    private val ivRetry: ImageView = convertView.findViewById(R.id.ivRetry)
    private val view = convertView

    /**
     * listImage holds upload states as one map per image, and only the pending branch reads it.
     * The listeners capture isSameDateChat and isSelectModeOn as they were at bind time, so a
     * change in either takes effect only after another bindHolder call.
     */
    override fun bindHolder(chat: ChatModelRealm, context: Context, listImage: ArrayList<HashMap<String, String>>, isSameDateChat: Boolean, isSelectModeOn: Boolean) {
        chat.timeStamp?.let { time ->
            tvTimeChat.text = TimeConverter.getDate(time.toLong(), TimeConverter.HH_MM)
        }
        // Hidden first so a rebind never keeps a date header from an earlier message; it reappears
        // only for the first message of a day that has a timestamp.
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
        // White is the default tint. The read and failed branches below override it, and resetting
        // it here stops their colours from carrying over when the holder is rebound to a message
        // with another status.
        ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
        // 1 pending, 2 sent, 3 delivered, 5 delivered (highlighted); any other value is a failed send
        when (chat.status) {
            ChatHelper.STATUS_PENDING -> {
                setStatusChat(context, R.drawable.ic_chat_status_pending)
                pbUploadProgress.isVisible = true
                ivUploadView.isVisible = true
                ivCancelUpload.isVisible = true
                // Zeroed before the lookup so a pending message with no matching upload entry
                // shows an empty bar instead of an earlier value.
                pbUploadProgress.progress = 0
                if(listImage.isNotEmpty()) {
                    // Each entry must carry an "id" key holding an integer string, or the !! or
                    // toInt throws. listId keeps the order of listImage, so an index found here
                    // points to the same entry below.
                    val listId = listImage.map {
                        it["id"]!!.toInt()
                    }
                    val position = listId.indexOf(chat.id)
                    if (position != -1) {
                        // Example: for listImage [{id "7", progress "40"}, {id "9"}], chat.id 9
                        // gives position 1 and, with no progress key, 0, while chat.id 7 gives 40
                        // of 100. An id that appears twice uses its first entry.
                        val progress = listImage[position]["progress"]?.toInt() ?: 0
                        pbUploadProgress.let {
                            it.max = 100
                            it.progress = progress
                        }
                    }
                }

            }
            ChatHelper.STATUS_SENT -> {
                setStatusChat(context, R.drawable.ic_chat_status_send)
                pbUploadProgress.isVisible = false
                ivUploadView.isVisible = false
                ivCancelUpload.isVisible = false
            }
            ChatHelper.STATUS_RECEIVED -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                pbUploadProgress.isVisible = false
                ivUploadView.isVisible = false
                ivCancelUpload.isVisible = false
            }
            ChatHelper.STATUS_READ -> {
                setStatusChat(context, R.drawable.ic_chat_status_deliver)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.orange_600), PorterDuff.Mode.SRC_IN)
                pbUploadProgress.isVisible = false
                ivUploadView.isVisible = false
                ivCancelUpload.isVisible = false
            }
            else -> {
                // Reached for any status the branches above do not name, so the retry icon shows
                // only for failed sends.
                ivRetry.isVisible = true
                setStatusChat(context, R.drawable.ic_close)
                ivStatusSend.setColorFilter(ContextCompat.getColor(context, R.color.red_500), PorterDuff.Mode.SRC_IN)
                pbUploadProgress.isVisible = false
                ivUploadView.isVisible = false
                ivCancelUpload.isVisible = false
            }
        }

        ImageUtility.setImageUriWithRoundedCorner(context,chat.media, ivMedia,30)


        if(chat.isStar){
            ivStar.isVisible = true
        }else{
            ivStar.isVisible = false
        }
        // The row, the checkbox and the bubble all send the same selection call, and only if
        // select mode was on at bind time; a message without a server id is passed as "0".
        view.setOnClickListener {
            if(isSelectModeOn)
                roomChatMessage.setSelected(
                        chat.idServer ?:
                        "0", layoutPosition, chat.isStar, true)

        }
        cbSelected.setOnClickListener {
            if(isSelectModeOn)
                roomChatMessage.setSelected(
                        chat.idServer ?:
                        "0", layoutPosition, chat.isStar, true)
        }
        clBubble.setOnClickListener {
            if(isSelectModeOn)
                roomChatMessage.setSelected(
                        chat.idServer ?:
                        "0", layoutPosition, chat.isStar, true)
        }
        // A long press first turns select mode on and then selects this message; returning true
        // consumes the press so no click follows it.
        clBubble.setOnLongClickListener {
            parent.selectModeON()
            roomChatMessage.setSelected(chat.idServer ?: "0", layoutPosition, chat.isStar, true)
            true
        }

        // This listener has no select-mode check, so tapping the image opens the viewer in either
        // mode; only the media value is copied into the new MediaModel.
        ivMedia.setOnClickListener {
            val mediaModel = MediaModel()
            mediaModel.media = chat.media
            parent.goToViewImage(mediaModel)
        }

        // Nothing happens when chat.id is null; the icon itself is visible only in the
        // failed-status branch.
        ivRetry.setOnClickListener {
            chat.id?.let {
                roomChatMessage.retrySendMessage(it)
            }
        }
    }

    private fun setStatusChat(context: Context, idDrawable:Int){
        ivStatusSend.setImageDrawable(ContextCompat.getDrawable(context,idDrawable))
    }

    override fun setCheckBox(isChecked: Boolean) {
        cbSelected.isChecked = isChecked
    }

    /**
     * Shakes only the bubble, leaving the date header and checkbox still.
     */
    override fun showShakeAnimation(context: Context) {
        val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
        clBubble.startAnimation(shake)
    }


}

package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listRoomChat.ListRoomChatInterface
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.RealmResults
import io.realm.Sort

/**
 * Lists chat rooms. A long press starts selection mode, and then plain taps toggle selection. The
 * parent is told to show or hide its delete button whenever the selection becomes non-empty or
 * empty.
 */
class RoomChatAdapter(private val context: Context, private val parent: ListRoomChatInterface.HolderToParent):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays unset until addAll is called.
     */
    private lateinit var listRoom: RealmResults<RoomModelRealm>
    private val listSelectedRoom by lazy { arrayListOf<RoomModelRealm>() }
    private var isSelectedMode = false

    inner class Item(view: View):RecyclerView.ViewHolder(view){
        val civAvatar = view.findViewById(R.id.civAvatar) as CircleImageView
        val tvAgentName = view.findViewById(R.id.tvAgentName) as TextView
        val tvLastMessage = view.findViewById(R.id.tvLastMessage) as TextView
        val tvTotalNewChat = view.findViewById(R.id.tvTotalNewChat) as TextView
        val tvLastChatTime = view.findViewById(R.id.tvLastChatTime) as TextView
        val clParentRoom = view.findViewById(R.id.clParentRoom) as ConstraintLayout
        val tvTypeReceiver = view.findViewById(R.id.tvTypeReceiver) as TextView
        var agentId: Int? = null
        var encryptAgentId: String? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_room_chat, parent, false)
        return Item(view)
    }

    /**
     * Reading listRoom before addAll throws, so the count falls back to 0.
     */
    override fun getItemCount(): Int {
        return try {
            listRoom.size
        }catch (e: Exception){
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listRoom[position]!!
        (holder as RoomChatAdapter.Item).apply {
            ImageUtility.setImageUri(context, data.user?.avatar, civAvatar)
            agentId = data.user?.agentId
            encryptAgentId = data.user?.agenIdEncrypt

            val user = data.user
            val nickName = data.user?.nickname
            // A nickname wins over the name. "Member" is used only when the name is exactly one
            // space and there is no nickname.
            val agentName =if (user?.name == " " && nickName.isNullOrEmpty()){
                "Member"
            }else if (!nickName.isNullOrEmpty()){
                data.user?.nickname
            }else{
                data.user?.name
            }

            // A null or empty metaId marks the other side as a user; any metaId marks an agent.
            if (data.user?.metaId.isNullOrEmpty()) {
                tvTypeReceiver.text = context.getString(R.string.user)
                tvTypeReceiver.background = context.getDrawable(R.drawable.background_orange_rounded)
            }else{
                tvTypeReceiver.text = context.getString(R.string.agent)
                tvTypeReceiver.background = context.getDrawable(R.drawable.background_blue_rounded)
            }

            tvAgentName.text = agentName
            tvLastChatTime.text =
                TimeConverter.getDate(data.incomingChatTime?.toLong() ?: 0, TimeConverter.DD_MM_YY_HH_MM_SLASH)
            // Holders are reused, so this resets to black on every bind. Type 0 turns the text
            // red.
            tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.black))
            if (data.conversation.isNotEmpty()) {
                // A null sender marks a message sent from this side, as the image, listing and
                // contact branches show. Received messages not in status 5 count as new.
                val listNewChat = data.conversation.filter {conv ->
                    conv.sender != null && conv.status != ChatHelper.STATUS_READ
                }
                val totalNewChat = listNewChat.size
                // The badge is hidden when nothing is new, rather than showing "0".
                if (totalNewChat == 0){
                    tvTotalNewChat.visibility = View.GONE
                }else{
                    tvTotalNewChat.visibility = View.VISIBLE
                    tvTotalNewChat.text = totalNewChat.toString()
                }
                // Sorting by timeStamp ascending puts the newest message at lastIndex. The
                // isNotEmpty check above keeps that index valid.
                val lastChat = data.conversation.sort("timeStamp", Sort.ASCENDING)[data.conversation.lastIndex]
                when (lastChat?.type){
                    ChatHelper.TYPE_CHAT_PING -> {
                        tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.red_600))
                        tvLastMessage.text = lastChat.message
                    }
                    ChatHelper.TYPE_CHAT_TEXT -> {
                        tvLastMessage.text = lastChat.message
                    }
                    ChatHelper.TYPE_CHAT_IMAGE -> {
                        tvLastMessage.text = if (lastChat.sender == null){
                            context.getString(R.string.you_send_image_message)
                        }else{
                            context.getString(R.string.you_got_image_message)
                        }
                    }
                    ChatHelper.TYPE_CHAT_LISTING -> {
                        tvLastMessage.text = if (lastChat.sender == null){
                            context.getString(R.string.you_send_listing_message)
                        }else{
                            context.getString(R.string.you_got_listing_message)
                        }
                    }
                    ChatHelper.TYPE_CHAT_LOCATION -> {
                        tvLastMessage.text = lastChat.location?.address
                    }
                    ChatHelper.TYPE_CHAT_CONTACT -> {
                        tvLastMessage.text = if (lastChat.sender == null){
                            context.getString(R.string.you_send_contact_message)
                        }else{
                            context.getString(R.string.you_got_contact_message)
                        }
                    }
                    ChatHelper.TYPE_CHAT_REPLY -> {
                        tvLastMessage.text =
                            if (lastChat.sender == null){
                                lastChat.message
                            }else{
                                String.format(context.getString(R.string.your_message_replied_by), lastChat.sender?.nickname)
                            }
                    }
                    else -> {}
                }
            }
            // Rows are redrawn through notifyItemChanged, so the highlight must be set on every
            // bind.
            if (listSelectedRoom.contains(data)){
                clParentRoom.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_100_transparent_20))
            }else{
                clParentRoom.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            civAvatar.setOnClickListener {
                val intent = Intent(context, DetailProfileAgentActivity::class.java)
                intent.putExtra("id", encryptAgentId)
                context.startActivity(intent)
            }
            clParentRoom.setOnClickListener {
                // In selection mode a tap toggles the room instead of opening it. Deselecting the
                // last room leaves selection mode.
                if (isSelectedMode){
                    if (listSelectedRoom.contains(data)){
                        listSelectedRoom.remove(data)
                    }else{
                        listSelectedRoom.add(data)
                    }
                    notifyItemChanged(layoutPosition)
                    if (listSelectedRoom.size > 0){
                        parent.showButtonDelete()
                        isSelectedMode = true
                    }else{
                        parent.hideButtonDelete()
                        isSelectedMode = false
                    }
                }else{
                    val intent = Intent(context, RoomChatActivity::class.java)
                    intent.putExtra("agentId", agentId)
                    context.startActivity(intent)
                }
            }
            // Toggles the room's selection, and turns selection mode on while any room is
            // selected.
            clParentRoom.setOnLongClickListener {
                if (listSelectedRoom.contains(data)){
                    listSelectedRoom.remove(data)
                }else{
                    listSelectedRoom.add(data)
                }
                notifyItemChanged(layoutPosition)
                isSelectedMode = if (listSelectedRoom.size > 0){
                    parent.showButtonDelete()
                    true
                }else{
                    parent.hideButtonDelete()
                    false
                }
                // Returning true consumes the long press.
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Keeps the given results as the backing list; nothing is copied.
     */
    fun addAll(rooms: RealmResults<RoomModelRealm>) {
        listRoom = rooms
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter the selection.
     */
    fun getSelectedRoom(): ArrayList<RoomModelRealm>{
        return listSelectedRoom
    }

    /**
     * Only clears the selection and leaves selection mode; rooms are not removed here. Every row
     * is rebound so highlights reset.
     */
    fun deleteSelectedRoom(){
        isSelectedMode = false
        listSelectedRoom.clear()
        notifyDataSetChanged()
    }
}

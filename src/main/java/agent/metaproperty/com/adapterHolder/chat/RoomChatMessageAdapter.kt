/*
 * Binds a Realm-backed list of chat messages to a RecyclerView, choosing a sender or receiver row
 * layout for each message from its type and whether it has a sender. Row holders call back into
 * the adapter through RoomChatInterface.RoomChatMessage to toggle selection, expand bubbles or
 * retry sends, and the adapter forwards menu changes and other actions to the hosting screen
 * through parentActivity. Selection state, upload progress maps and a one-shot shake target are
 * held here and read on every bind, so changing them must be followed by a notify call for rows to
 * redraw. The message list must be supplied through addChatMessages before rows can be bound.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.ViewHolderChatParent
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeContactReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeImageReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeListingReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeLocationReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeReplyReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.receiver.ItemHolderTypeTextReceiver
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeContactSender
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeImageSender
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeListingSender
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeLocationSender
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeReplySender
import agent.metaproperty.com.adapterHolder.chat.itemChatHolder.sender.ItemHolderTypeTextSender
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.RealmResults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomChatMessageAdapter(private val parentActivity: RoomChatInterface.ChatToParent, private val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RoomChatInterface.RoomChatMessage {
    private val activity = parentActivity as Activity
    /**
     * The cast accepts null but throws if a different layout manager type is attached, and the
     * scroll listener dereferences it with !!, so a LinearLayoutManager must be set on the
     * RecyclerView before this adapter is built.
     */
    private val linearLayoutManager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
    private var typeMenu = 0
    private val listImageUpload by lazy { ArrayList<HashMap<String, String>>() }
    private var isSelectModeOn = false
    private val selectedChat by lazy { ArrayList<String>() }
    /**
     * Until addChatMessages runs, reading this throws; getItemCount catches that and reports 0
     * rows.
     */
    private lateinit var listChat: RealmResults<ChatModelRealm>
    /**
     * Holds the Realm id of the message to shake on its next bind; -1 means no target, and
     * goToSelectedChat resets it after one second.
     */
    private var chatIdPlayAnimationShake = -1

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires on every scroll event, hiding the new-chat notification whenever the row
                // at adapter position 0 is at least partly on screen.
                if (linearLayoutManager!!.findFirstVisibleItemPosition() == 0) {
                    parentActivity.hideNewChatNotification()
                }
            }
        })
    }

    override fun retrySendMessage(chatIdRealm: Int) {
        parentActivity.retrySendMessage(chatIdRealm)
    }

    override fun setExpandBubble(position: Int) {
        // Records the expanded state on the message object itself rather than the holder; no
        // notify is issued here.
        listChat[position]?.isExpand = true
    }

    override fun setSelected(chatIdServer: String, position: Int, isStar: Boolean, isSender: Boolean, isTypeText: Boolean) {
        if (selectedChat.contains(chatIdServer)) {
            selectedChat.remove(chatIdServer)
        } else {
            selectedChat.add(chatIdServer)
        }
        // Rebinding the row refreshes its checkbox from selectedChat.
        notifyItemChanged(position)
        if (selectedChat.size == 0) {
            // The parent screen is told to leave select mode; this adapter's own isSelectModeOn is
            // unchanged until selectModeOFF is called on it.
            parentActivity.selectModeOFF()
        } else {
            // With one item selected the menu follows that item: 1111 own, 2222 own starred, 3333
            // received, 4444 received starred. With more, it is 5555 only while the previous value
            // was 1111, 3333 or 5555, otherwise 6666. For example, an unstarred own message then
            // another gives 1111 then 5555; starting from 2222 gives 6666, which then holds until
            // the count falls to 1.
            // After a deselect leaves one message, that message's flags are read, not the removed one's.
            val remaining = if (selectedChat.size == 1 && selectedChat[0] != chatIdServer) listChat.firstOrNull { it.idServer == selectedChat[0] } else null
            val star = remaining?.isStar ?: isStar
            // A message with no sender is one of the user's own, the same rule getItemViewType
            // uses to pick sender layouts.
            val sender = remaining?.let { it.sender == null } ?: isSender
            val typeText = remaining?.let { it.type == ChatHelper.TYPE_CHAT_PING || it.type == ChatHelper.TYPE_CHAT_TEXT || it.type == ChatHelper.TYPE_CHAT_REPLY } ?: isTypeText
            typeMenu = when (selectedChat.size) {
                1 ->
                    if (sender) if (star) ChatHelper.MENU_TYPE_CHAT_SENDER_UN_STAR else ChatHelper.MENU_TYPE_CHAT_SENDER_STAR
                    else if (star) ChatHelper.MENU_TYPE_CHAT_RECEIVER_UN_STAR else ChatHelper.MENU_TYPE_CHAT_RECEIVER_STAR
                else ->
                    when (typeMenu) {
                        ChatHelper.MENU_TYPE_CHAT_SENDER_STAR, ChatHelper.MENU_TYPE_CHAT_RECEIVER_STAR,
                        ChatHelper.MENU_TYPE_CHAT_MULTIPLE_STAR -> ChatHelper.MENU_TYPE_CHAT_MULTIPLE_STAR
                        else -> ChatHelper.MENU_TYPE_CHAT_MULTIPLE_UN_STAR
                    }
            }
            // typeText is reported alongside the menu so the screen can decide on text-only
            // actions for the current selection.
            parentActivity.changeRoomChatMenu(typeMenu, typeText)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Own messages of types 0 and 1 share the text sender layout.
            0, 1 ->
                ItemHolderTypeTextSender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_text_sender, parent, false), parentActivity, this)
            2 ->
                ItemHolderTypeImageSender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_image_sender, parent, false), parentActivity, this)
            3 ->
                ItemHolderTypeListingSender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_listing_sender, parent, false), parentActivity, this)
            4 ->
                ItemHolderTypeLocationSender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_location_sender, parent, false), parentActivity, this)
            5 ->
                ItemHolderTypeContactSender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_contact, parent, false), parentActivity, this)
            6 ->
                ItemHolderTypeReplySender(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_reply_sender, parent, false), parentActivity, this)
            7, 8 ->
                ItemHolderTypeTextReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_text_receiver, parent, false), parentActivity, this)
            9 ->
                ItemHolderTypeImageReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_image_receiver, parent, false), parentActivity, this)
            10 ->
                ItemHolderTypeListingReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_listing_receiver, parent, false), parentActivity, this)
            12 ->
                ItemHolderTypeContactReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_contact_receiver, parent, false), parentActivity, this)
            13 ->
                ItemHolderTypeReplyReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_reply_receiver, parent, false), parentActivity, this)
            else ->
                ItemHolderTypeLocationReceiver(LayoutInflater.from(activity).inflate(R.layout.rv_item_chat_type_location_receiver, parent, false), parentActivity, this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Received messages map to view types 7 to 13 so they never collide with the own-message
        // range 0 to 6; for example a received type 3 becomes 10, a listing receiver, while an own
        // type 3 stays 3, a listing sender.
        val data = listChat[position]!!
        return if (data.sender != null) {
            when (data.type) {
                0 -> 7
                1 -> 8
                2 -> 9
                3 -> 10
                5 -> 12
                6 -> 13
                else -> 11
            }
        } else {
            // Own messages return their type unchanged, so the stored type picks the holder
            // directly; a null type throws here.
            data.type!!
        }
    }

    override fun getItemCount(): Int {
        return try {
            listChat.size
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Parses the stored timestamp as a number; a non-numeric string throws NumberFormatException
     * during binding.
     */
    private fun convertToDate(timeStamp: String): Int {
        return TimeConverter.getDate(timeStamp.toLong(), TimeConverter.DD).toInt()
    }

    private fun convertToMonth(timeStamp: String): Int {
        return TimeConverter.getDate(timeStamp.toLong(), TimeConverter.MM).toInt()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listChat[position]
        val parent = holder as ViewHolderChatParent
        var showDate = false
        var nextMessageSwitchOrganizer = false
        if (data != null) {
            // The last row has no following message, so both flags stay false for it.
            if (position < itemCount - 1) {
                // true when this message and the next one fall on the same day of the same month
                showDate = convertToDate(data.timeStamp!!) == convertToDate(listChat[position + 1]!!.timeStamp!!) && convertToMonth(data.timeStamp!!) == convertToMonth(listChat[position + 1]!!.timeStamp!!)
                // True only when this message is not yet read and the next one is, marking the
                // boundary between unread and read messages.
                nextMessageSwitchOrganizer = data.status != ChatHelper.STATUS_READ && listChat[position + 1]!!.status == ChatHelper.STATUS_READ
            }
            parent.setCheckBox(selectedChat.contains(data.idServer))
            // Only the row whose id matches the current shake target animates, and only while the
            // target is set.
            if (chatIdPlayAnimationShake == (data.id ?: -1)) {
                parent.showShakeAnimation(activity)
            }
            // The holder types take different bind arguments: image senders also need the upload
            // progress list, and receivers need the read-boundary flag.
            when (holder) {
                is ItemHolderTypeTextSender, is ItemHolderTypeLocationSender, is ItemHolderTypeListingSender, is ItemHolderTypeContactSender, is ItemHolderTypeReplySender -> {
                    parent.bindHolder(data, activity, showDate, isSelectModeOn)
                }
                is ItemHolderTypeImageSender -> {
                    parent.bindHolder(data, activity, listImageUpload, showDate, isSelectModeOn)
                    // The click reads layoutPosition when tapped, so the position stays correct if
                    // rows shift after binding.
                    holder.ivCancelUpload.setOnClickListener { parentActivity.cancelUpload(holder.layoutPosition, data.id!!) }
                }
                else -> {
                    parent.bindHolder(data, activity, showDate, nextMessageSwitchOrganizer, isSelectModeOn)
                }
            }
        }
    }

    fun selectModeON() {
        // The guard skips a full rebind when select mode is already on.
        if (!isSelectModeOn) {
            isSelectModeOn = true
            notifyDataSetChanged()
        }
    }

    /**
     * Does not notify, so checkboxes keep their old state until the next rebind, such as the one
     * selectModeOFF triggers.
     */
    fun clearSelectedChat() {
        selectedChat.clear()
    }

    fun selectModeOFF() {
        isSelectModeOn = false
        // Rebinds every row so all holders drop their select-mode appearance.
        notifyDataSetChanged()
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view)

    fun addChatMessages(chats: RealmResults<ChatModelRealm>) {
        /**
         * Only stores the results; no notify is sent, so the caller must trigger a refresh for the
         * rows to appear.
         */
        listChat = chats
    }

    fun addImageUploading(image: HashMap<String, String>) {
        try {
            // Entries are matched by their id key, which is compared with each message's Realm id
            // as a string; for example an image with id 42 updates the existing map for 42 if
            // there is one, otherwise it is appended.
            val index = listImageUpload.map { it["id"] }.indexOf(image["id"])
            val indexOnDB = listChat.map { it.id.toString() }.indexOf(image["id"])
            if (index == -1) {
                listImageUpload.add(image)
                notifyItemChanged(indexOnDB)
            } else {
                // putAll overwrites the matching keys and keeps any the new map lacks, so partial
                // progress updates can be merged into the stored entry.
                listImageUpload[index].putAll(image)
                notifyItemChanged(indexOnDB)
            }
        } catch (e: java.lang.Exception) {
            // Any failure while locating or updating the row is printed and otherwise ignored.
            e.printStackTrace()
        }
    }

    val selectedChatData: ArrayList<String>
        get() {
        // Returns the adapter's own list instance, so changes made through it alter the selection
        // that onBindViewHolder reads.
        return selectedChat
    }

    fun goToSelectedChat(idRealmChat: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            chatIdPlayAnimationShake = idRealmChat
            // Looks up the adapter position by Realm id across the whole results list.
            val index = listChat.map { it.id }.indexOf(idRealmChat)
            recyclerView.smoothScrollToPosition(index)
            // Rebinding the row makes onBindViewHolder see the shake target and start the
            // animation.
            notifyItemChanged(index)
            delay(1000)
            // Clearing the target after the delay keeps later rebinds of that row from shaking
            // again.
            chatIdPlayAnimationShake = -1
        }
    }
}

/*
 * Drives a one-to-one chat room screen: it resolves the receiver and the local room from the
 * launching Intent, then writes each outgoing message to the local Realm store before passing
 * request params to the interactor for the server. The dataRoom map holds the shared room state:
 * receiver id, encrypted receiver id, local room id and server room id. Most methods read these
 * entries with !!, so they depend on initRoomChat having filled them. A Realm change listener on
 * the room's chat results drives adapter updates, scrolling and read receipts, and interactor
 * callbacks update each message's status by its local id.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper
import agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase.ChatHelperForFirebaseInteractor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmChangeListener
import io.realm.RealmResults

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RoomChatPresenter(private val view: RoomChatInterface.View) : RoomChatInterface.Presenter, RoomChatInterface.Response {

    /**
     * Live chat results of the current room, null until addListener loads them; the change
     * listener is attached to and detached from this same instance.
     */
    private var listChat: RealmResults<ChatModelRealm>? = null

    /**
     * Keys into dataRoom; setRoomListener in initRoomChat checks the literal "room_id_server",
     * which equals ROOM_ID_SERVER.
     */
    companion object {
        const val ROOM_ID = "room_id"
        const val RECEIVER_ID = "receiver_id"
        const val RECEIVER_ID_ENCRYPT = "receiver_id_encrypt"
        const val ROOM_ID_SERVER = "room_id_server"
        const val ID_REALM = "id"
        const val PROGRESS_IMAGE_UPLOAD = "progress"
    }

    /**
     * Server ids of unread received chats, collected by checkUnreadChat and reused by
     * markAllChatAsRead, so the mark only covers what the last check found.
     */
    private val unreadChatId by lazy { arrayListOf<String>() }
    /**
     * Both lazies cast view on first use, so the view must be an Activity (and a RoomChatActivity
     * for the router) or that first use throws ClassCastException.
     */
    private val interactor: RoomChatInterface.Interactor by lazy { RoomChatInteractor(this, view as Activity) }
    private val router: RoomChatInterface.Router by lazy { RoomChatRouter(view as RoomChatActivity) }
    private val realmControllerUser: RealmControllerUser by lazy { RealmControllerUser() }
    private val realmControllerRoom: RealmControllerRoom by lazy { RealmControllerRoom() }
    private val realmControllerChat: RealmControllerChat by lazy { RealmControllerChat() }
    /**
     * No ROOM_ID entry means no local room yet, and checkRoomChatIsExist creates one; an empty or
     * null ROOM_ID_SERVER means the server room is unknown, which every saveChatToServer call
     * passes on as its last argument.
     */
    val dataRoom = hashMapOf<String, String?>()

    override fun retrySendMessage(idRealmChat: Int) {
        val chat = realmControllerChat.getChatByIdRealm(idRealmChat)

        // The status goes to pending before the null check, so the row is marked pending even when
        // the chat lookup finds nothing.
        realmControllerChat.changeStatusChat(idRealmChat, ChatHelper.STATUS_PENDING, null)
        if (chat != null) {
            // Type 0 is resent as a ping and type 1 with text params built from chat.message. An
            // unknown type sends an empty map.
            val params = when (chat.type) {
                ChatHelper.TYPE_CHAT_PING -> ChatHelper.generateParamTypePing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.timeStamp!!)

                ChatHelper.TYPE_CHAT_TEXT -> ChatHelper.generateParamTypeText(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.message!!, chat.timeStamp!!)

                ChatHelper.TYPE_CHAT_IMAGE -> ChatHelper.generateParamTypeImage(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.timeStamp!!, chat.media!!)

                ChatHelper.TYPE_CHAT_LISTING -> ChatHelper.generateParamTypeListing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.timeStamp!!, chat.listing!!)

                ChatHelper.TYPE_CHAT_LOCATION -> ChatHelper.generateParamTypeLocation(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.timeStamp!!, chat.location!!)

                ChatHelper.TYPE_CHAT_CONTACT -> ChatHelper.generateParamTypeContact(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.timeStamp!!, chat.contact!!)

                ChatHelper.TYPE_CHAT_REPLY -> ChatHelper.generateParamTypeReplyChat(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], chat.message!!, chat.timeStamp!!, chat.reply!!.idServer!!)

                else -> HashMap<String, String>()
            }
            // The same local id is reused, so the success, failure or timeout callback updates the
            // row being retried.
            interactor.saveChatToServer(params, idRealmChat, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    /**
     * Does nothing until both the server room id and the receiver id are known; otherwise it
     * refreshes unreadChatId from the store and sends a read notification only when the list is
     * not empty.
     */
    private fun checkUnreadChat() {
        if (dataRoom[ROOM_ID_SERVER] != null && dataRoom[RECEIVER_ID] != null) {
            unreadChatId.clear()
            // Strips the "m_" prefix that initRoomChat adds for userLevel 22, so "m_57" parses as
            // 57; a non-numeric remainder makes toInt throw.
            val receiverId = dataRoom[RECEIVER_ID]!!.removePrefix("m_").toInt()
            unreadChatId.addAll(realmControllerChat.getUnreadChat(dataRoom[ROOM_ID_SERVER]!!, receiverId))
            if (unreadChatId.isNotEmpty())
                interactor.sendNotificationMessageRead(dataRoom[ROOM_ID_SERVER]!!, unreadChatId)
        }
    }

    /**
     * Builds the preview text for an incoming-message notification: a null chat gives "", and any
     * type not listed falls to the else literal; listing and location can yield null, which the
     * caller turns into "" with orEmpty.
     */
    private fun generateMessage(chat: ChatModelRealm?): String? {
        return if (chat != null)
            when (chat.type) {
                ChatHelper.TYPE_CHAT_PING -> "PING!!!"
                ChatHelper.TYPE_CHAT_TEXT -> chat.message
                ChatHelper.TYPE_CHAT_IMAGE -> "Gambar"
                ChatHelper.TYPE_CHAT_LISTING -> chat.listing?.title
                ChatHelper.TYPE_CHAT_LOCATION -> chat.location?.address
                else -> "Kontak"
            }
        else ""
    }

    /**
     * On any insertion it refreshes and marks the unread list, then handles each inserted row:
     * rows with no sender only scroll, and received rows go to
     * showNotificationOrScrollToLastPosition.
     */
    private val listenerSender = object : OrderedRealmCollectionChangeListener<RealmResults<ChatModelRealm>> {
        override fun onChange(results: RealmResults<ChatModelRealm>?, changeSet: OrderedCollectionChangeSet) {
            // Read before the null check because the ranged branch below uses the deletion ranges.
            val deletions = changeSet.deletionRanges

            if (results != null) {
                val insertions = changeSet.insertions

                if (insertions.isNotEmpty()) {
                    checkUnreadChat()
                    markAllChatAsRead()
                }

                insertions.forEach {
                    if (results[it]?.sender == null)
                        view.scrollToLastPosition()
                    else {
                        view.showNotificationOrScrollToLastPosition(
                                generateMessage(results[it]).orEmpty(),
                                results[it]?.sender?.nickname.orEmpty()
                        )
                    }
                }
            }

            // small lists are redrawn whole, larger ones get ranged notifications
            if (results?.size!! < 5) {
                view.notifyAllDataAdapter()
            } else {
                // Deletion ranges are sent from last to first so earlier removals do not shift
                // later start indices; with ranges (2,1) and (7,2), removing 7..8 first keeps
                // index 2 valid.
                for (range in deletions.indices.reversed()) {
                    val deletion = deletions[range]
                    view.notifyAdapterThatDataHasDeleted(deletion.startIndex, deletion.length)
                }

                // Change and insertion ranges come from Realm's change set and are forwarded as
                // they are, after the deletions.
                for (range in changeSet.changeRanges) {
                    view.notifyAdapterThatDataHasChanged(range.startIndex, range.length)
                }

                for (range in changeSet.insertionRanges) {
                    view.notifyAdapterThatDataHasInserted(range.startIndex, range.length)
                }
            }

        }

    }

    override fun goToLocation(lat: Double?, lng: Double?) {
        router.goToLocation(lat, lng)
    }

    override fun goToProfile() {
        // These navigation and friend calls assert that initRoomChat has set the needed dataRoom
        // entry and throw if it has not.
        router.goToProfileAgent(dataRoom[RECEIVER_ID_ENCRYPT]!!)
    }

    override fun goToChatImage() {
        router.goToChatImage(dataRoom[ROOM_ID_SERVER]!!)
    }

    override fun addAsFriend() {
        interactor.addAsFriend(dataRoom[RECEIVER_ID]!!)
    }

    /**
     * Stars or unstars locally first, then asks the server, and calls response right away without
     * waiting; failedFavoriteOrUnFavoriteMessage undoes the local change by applying the opposite
     * flag.
     */
    override fun markChats(chatIdServer: ArrayList<String>, isStar: Boolean, response: () -> Unit) {
        realmControllerChat.setAsStarOrUnStar(chatIdServer, isStar)
        interactor.setFavoriteOrUnFavoriteChat(dataRoom[ROOM_ID_SERVER]!!, chatIdServer, isStar)
        response()
    }

    override fun failedFavoriteOrUnFavoriteMessage(chatIdServer: ArrayList<String>, isStar: Boolean) {
        realmControllerChat.setAsStarOrUnStar(chatIdServer, !isStar)
    }

    /**
     * True only for a non-null, non-empty server room id.
     */
    override fun ifHasRoomId(): Boolean {
        return !dataRoom[ROOM_ID_SERVER].isNullOrEmpty()
    }

    override fun goToInfoChat(chatIdServer: String) {
        router.goToInfoChat(chatIdServer)
    }

    override fun goToCamera(finalUri: Uri?) {
        router.goToCamera(finalUri)
    }

    override fun goToGallery() {
        router.goToGallery()
    }

    override fun goToGetLocation() {
        router.goToGetLocation()
    }

    override fun goToShareListing() {
        router.goToShareListing()
    }

    override fun goToForwardMessage(forwardMessageId: ArrayList<String>) {
        router.goToForwardMessage(forwardMessageId)
    }

    override fun goToShareContact(exceptionAgentId: Int) {
        router.goToShareContact(exceptionAgentId)
    }

    override fun goToViewImage(image: MediaModel) {
        // The router takes a list, so the single image is wrapped in one.
        val medias = arrayListOf(image)
        router.goToViewImage(medias)
    }

    override fun markAllChatAsRead() {
        // Marks whatever checkUnreadChat last collected; before any check the list is empty.
        realmControllerChat.markChatAsRead(unreadChatId)
    }

    override fun getCopyMessage(chatIdServer: String): String {
        return realmControllerChat.getMessage(chatIdServer)
    }

    override fun deleteChat(chatIdServer: ArrayList<String>) {
        // Local deletion only, one store call per server id; the server side goes through
        // deleteChatForEveryOne.
        chatIdServer.forEach {
            realmControllerChat.deleteChat(it)
        }
    }

    override fun getReplyMessage(idChatServer: String) {
        val chat = realmControllerChat.getChatById(idChatServer)
        if (chat != null) {
            view.setReplyView(chat)
        }
    }

    override fun deleteChatForEveryOne(chatIdServer: ArrayList<String>) {
        // "0" stands in as the room id when no server room exists; the local rows are removed only
        // later, in successDeleteMessage.
        interactor.deleteMessage(dataRoom[ROOM_ID_SERVER] ?: "0", chatIdServer)
    }

    override fun resumeChangeListener() {
        // The listener is re-added whenever the list is loaded.
        if (listChat != null) {
            listChat!!.addChangeListener(listenerSender)
        }
    }

    override fun stopChangeListener() {
        // Removes every listener on the results, not only listenerSender.
        listChat?.removeAllChangeListeners()
        Log.d("room chat", "remove all change listener")
    }

    override fun saveTempMessage(tempMessage: String) {
        // Saves the draft on the local room, using room id 0 when no local room id is set.
        realmControllerRoom.saveTempMessage(tempMessage, dataRoom[ROOM_ID]?.toInt() ?: 0)
    }

    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {
        // Removes the pending image row by its local id, then cancels the upload tied to its
        // adapter position.
        realmControllerChat.deleteChat(chatIdRealm)
        interactor.cancelUpload(positionInAdapter)
    }

    /**
     * Inserts two chats: the listing with id maxIndex and the text with maxIndex+1. With maxIndex
     * 40, the listing gets 40 and the text 41. The text is sent to the server only inside the
     * listing request's response callback.
     */
    override fun sendPendingMessageListing(listing: ListingModel, message: String) {
        checkRoomChatIsExist {
            // Runs on the Main dispatcher so delay suspends instead of blocking; the 500 ms pause
            // makes time2 at least half a second later than time.
            CoroutineScope(Dispatchers.Main).launch {
                val id = realmControllerChat.maxIndex + 1
                val time = getCurrentTime()
                val newChatListing = ChatHelper.generateChatListingModel(id - 1, time, listing)
                realmControllerChat.insertChatToRoom(arrayListOf(newChatListing), dataRoom[ROOM_ID]!!.toInt())
                delay(500)
                val time2 = getCurrentTime()
                val newChat = ChatHelper.generateChatModel(id, message, time2)
                realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
                interactor.saveChatToServerWithResponse(ChatHelper.generateParamTypeListing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], time, listing), id - 1, dataRoom[ROOM_ID_SERVER].isNullOrEmpty()) {
                    interactor.saveChatToServer(ChatHelper.generateParamTypeText(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], message, time2), id, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
                }
            }
        }
    }

    override fun sendMessageContact(contact: Contact) {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            // The new row takes maxIndex as its local id, and the same id goes to saveChatToServer
            // so status callbacks find it.
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateChatContactModel(maxIndex, currentTime, contact)
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
            interactor.saveChatToServer(ChatHelper.generateParamTypeContact(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], currentTime, contact), maxIndex, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    override fun sendMessageListing(listing: ArrayList<ListingModel>) {
        checkRoomChatIsExist {
            // i starts one below maxIndex, so ++i hands out maxIndex, maxIndex+1 and so on while
            // the listings are walked from last to first; with maxIndex 10 and three listings,
            // listing[2] gets 10, listing[1] gets 11 and listing[0] gets 12.
            var i = realmControllerChat.maxIndex - 1
            for (data in listing.size - 1 downTo 0) {
                val currentTime = getCurrentTime()
                val newChat = ChatHelper.generateChatListingModel(++i, currentTime, listing[data])
                realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
                interactor.saveChatToServer(ChatHelper.generateParamTypeListing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], currentTime, listing[data]), i, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
            }
        }
    }

    override fun sendMessageImageGallery(images: ArrayList<String>) {
        checkRoomChatIsExist {
            var i = realmControllerChat.maxIndex - 1
            // data counts down while images[size-1-data] counts up, so images go out in their
            // given order with rising ids, and data becomes the adapter position; for three images
            // and maxIndex 10: images[0] gets id 10 and position 2, and images[2] gets id 12 and
            // position 0.
            for (data in images.size - 1 downTo 0) {
                val currentTime = getCurrentTime()
                val newChat = ChatHelper.generateChatImageModel(++i, images[images.size - 1 - data], currentTime)
                realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
                postImage(i, images[images.size - 1 - data], data, currentTime)
            }
        }
    }

    override fun sendMessageImage(image: String, position: Int) {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateChatImageModel(maxIndex, image, currentTime)
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
            postImage(maxIndex, image, position, currentTime)
        }
    }

    override fun sendMessageLocation(location: MapLocationModel) {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateChatLocationModel(maxIndex, currentTime, location)
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
            interactor.saveChatToServer(ChatHelper.generateParamTypeLocation(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], currentTime, location), maxIndex, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    override fun sendMessagePING() {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateChatPingModel(maxIndex, currentTime)
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
            interactor.saveChatToServer(ChatHelper.generateParamTypePing(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], currentTime), maxIndex, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    override fun sendMessageText(message: String) {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateChatModel(maxIndex, message, currentTime)
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt())
            interactor.saveChatToServer(ChatHelper.generateParamTypeText(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], message, currentTime), maxIndex, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    override fun sendMessageReply(message: String, replyIdChatServer: String) {
        checkRoomChatIsExist {
            val currentTime = getCurrentTime()
            val maxIndex = realmControllerChat.maxIndex
            val newChat = ChatHelper.generateReplyModel(maxIndex, message, currentTime)
            // Unlike the other sends, the local insert also gets the server room id and the
            // replied-to chat's server id.
            realmControllerChat.insertChatToRoom(arrayListOf(newChat), dataRoom[ROOM_ID]!!.toInt(), dataRoom[ROOM_ID_SERVER], replyIdChatServer)
            interactor.saveChatToServer(ChatHelper.generateParamTypeReplyChat(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], message, currentTime, replyIdChatServer), maxIndex, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
        }
    }

    override fun initRoomChat(intent: Intent) {
        // The receiver comes from the "agentId" extra; a missing extra gives "0", and the method
        // then does nothing else.
        dataRoom[RECEIVER_ID] = intent.getIntExtra("agentId", 0).toString()

        // The containsKey guard lets the room be set up only once, even if the user change
        // listener fires again; it stores both room ids, records the opened room, loads the chat
        // list and checks unread messages.
        val setRoomListener = { roomRealm: RoomModelRealm ->
            if (!dataRoom.containsKey("room_id_server")) {
                dataRoom[ROOM_ID_SERVER] = roomRealm.idServer ?: ""
                dataRoom[ROOM_ID] = roomRealm.id.toString()
                SessionManager.saveOpenedRoomChatId(roomRealm.idServer ?: "")
                addListener()
                checkUnreadChat()
            }
        }

        if (dataRoom[RECEIVER_ID] != "0") {

            val user = realmControllerUser.getContactAgentById(dataRoom[RECEIVER_ID]!!.toInt())
            // Someone not in the contacts (a hot buyer's or a listing's agent) is fetched into the
            // store first; the room is then set up as for a contact.
            if (user == null && dataRoom[RECEIVER_ID] != SessionManager.agentId) {
                // Runs asynchronously: once the fetched agent is stored, initRoomChat runs again
                // with the same intent, and a null agent ends the flow. The return below skips the
                // rest until then.
                ChatHelperForFirebaseInteractor(view as Activity).getDetailContactById(dataRoom[RECEIVER_ID]!!) { agent ->
                    agent?.let { RealmControllerUser().insertDataOrUpdate(arrayListOf(it)) { initRoomChat(intent) } }
                }
                return
            }

            if (user != null) {
                // For userLevel 22 the receiver id gets an "m_" prefix, which checkUnreadChat
                // strips again before parsing.
                if (user.userLevel == 22) {
                    dataRoom[RECEIVER_ID] = "m_${user.agentId}"
                }

                dataRoom[RECEIVER_ID_ENCRYPT] = user.agenIdEncrypt ?: ""

                // isFriend is asserted non-null; the add-friend suggestion appears only for
                // non-friends with userLevel 11.
                if (!user.isFriend!!) {
                    if (user.userLevel == 11)
                        view.showAddFriendSuggestionView(user.nickname!!)
                }

                // "Member" is used when the name is a single space and there is no nickname;
                // otherwise the nickname wins when present, and the name is used after that.
                val name = if (user.name == " " && user.nickname.isNullOrEmpty())
                    "Member"
                else if (!user.nickname.isNullOrEmpty()) user.nickname
                else user.name

                interactor.getServerTime {
                    // Stores local minus server time in ms. getCurrentTime subtracts it again to
                    // get a server-aligned timestamp; -1 (no time in the answer) keeps the old one.
                    if (it != -1L) SessionManager.saveDifferenceTime((System.currentTimeMillis() - it).toString())
                }

                // The last argument tells the view whether an encrypted id exists.
                view.setDataRoomAndMenu(name.orEmpty(), getLastOnlineText(user.lastActive), user.agenIdEncrypt != null)

                // A user without a room yet is observed until a room appears; the guard in
                // setRoomListener keeps later user updates from setting it up again.
                if (user.room == null) {
                    user.addChangeListener(RealmChangeListener<UserModelRealm> { realm ->
                        realm.room?.let {
                            setRoomListener(it)
                        }
                    })
                } else {
                    user.room?.let {
                        setRoomListener(it)

                        // A saved draft is restored only when the room already existed at open
                        // time.
                        if (!it.tempMessage.isNullOrEmpty()) {
                            view.setTempMessage(it.tempMessage!!)
                        }
                    }
                }
            }

            // These extras are handled even when no user record was found, for example when the
            // receiver is the session's own agent; the image path creates a local room first if
            // needed.
            intent.getStringArrayListExtra("image")?.let {
                sendMessageImageGallery(it)
            }

            intent.getParcelableExtra<ListingModel?>("listing")?.let {
                view.showSuggestionQuestion()
                view.showObjectListing(it)
            }

            intent.getStringExtra("hotBuyerId")?.let { message ->
                view.showMessageHotBuyer(message)
            }
        }

    }

    /**
     * Returns "" for a missing, "null" or "0" value; otherwise the value must be numeric
     * milliseconds, or toLong throws. The elapsed seconds are measured against the server-aligned
     * clock, and days, then hours, then minutes are tried in that order; 5400 s gives 0.0625 days
     * and 1.5 hours, so the text is "1 jam" inside the last_online format, while anything under 60
     * s gives just_now.
     */
    private fun getLastOnlineText(lastOnline: String?): String {

        if (lastOnline.isNullOrEmpty() || lastOnline == "null" || lastOnline == "0") return ""

        val date = TimeConverter.getDate(lastOnline.toLong(), TimeConverter.DD_MMMM_YY_HH_MM)
        val diff = (getCurrentTime().toLong() - lastOnline.toLong()) / 1000
        val daysInMilli = diff / 86400.toFloat()
        val hoursInMilli = diff / 3600.toFloat()
        val minutesInMilli = diff / 60.toFloat()

        return when {
            daysInMilli >= 1 -> return String.format((view as Activity).getString(R.string.last_online), "${daysInMilli.toInt()} hari")
            hoursInMilli >= 1 -> return String.format((view as Activity).getString(R.string.last_online), "${hoursInMilli.toInt()} jam")
            minutesInMilli.toInt() == 0 -> (view as Activity).getString(R.string.just_now)
            else -> return String.format((view as Activity).getString(R.string.last_online), "${minutesInMilli.toInt()} menit")
        }

    }

    override fun closeRealmInstance() {
        // Closes all three store controllers; being lazy, a controller never used before is
        // created here just to be closed.
        realmControllerRoom.close()
        realmControllerUser.close()
        realmControllerChat.close()
    }

    override fun successAddFriend() {
        // Marks the friendship locally only after the server call has succeeded.
        realmControllerUser.addAsFriend(dataRoom[RECEIVER_ID]!!)
    }

    override fun successDeleteMessage(chatIdServer: ArrayList<String>) {
        // Removes the local rows only after the server has confirmed the delete-for-everyone
        // request.
        deleteChat(chatIdServer)
    }

    override fun successSendChatToServer(chatId: Int, chatIdServer: String) {
        // Stores the server id on the row, which later star, delete, copy and reply lookups key
        // on.
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_SENT, chatIdServer)
    }

    override fun failedSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_FAILED, null)
    }

    override fun timeOutSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_TIMEOUT, null)
    }

    /**
     * Needs the local room id to be set; it updates the map and persists the server id on the
     * local room.
     */
    override fun saveRoomIdServer(roomId: Int) {
        dataRoom[ROOM_ID_SERVER] = roomId.toString()
        realmControllerRoom.setRoomIdServer(dataRoom[ROOM_ID]!!.toInt(), dataRoom[ROOM_ID_SERVER])
    }

    private fun addListener() {
        // Detaches from the old results before replacing them, so repeated calls do not leave the
        // listener on stale results.
        listChat?.removeChangeListener(listenerSender)
        listChat = realmControllerChat.getChat(dataRoom[ROOM_ID]!!.toInt())
        view.setDataChat(listChat!!)
        listChat?.addChangeListener(listenerSender)

        // Scrolls to the last received message that is not yet read, when there is one.
        val filteredListChat = listChat?.filter { it.sender != null && it.status != ChatHelper.STATUS_READ }

        if (!filteredListChat.isNullOrEmpty()) {
            val lastPosition = listChat!!.indexOf(filteredListChat.last())
            view.scrollToPosition(lastPosition)
        }
    }

    /**
     * With no local room id, it takes the room controller's maxIndex as the id, inserts the room
     * and only then loads the list and runs action; otherwise action runs at once, so every send
     * path sees a ROOM_ID.
     */
    private fun checkRoomChatIsExist(action: () -> Unit) {
        if (dataRoom[ROOM_ID].isNullOrEmpty()) {
            dataRoom[ROOM_ID] = realmControllerRoom.maxIndex.toString()
            realmControllerRoom.insertRoom(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID]!!) {
                addListener()
                action()
            }
        } else
            action()
    }

    private fun postImage(id: Int, image: String, positionInAdapter: Int, time: String) {
        // A failed upload marks the row FAILED; on success the link is stored on the row and the
        // image message is sent with the same local id.
        interactor.uploadImage(id, image, dataRoom[ROOM_ID_SERVER] ?: "0", positionInAdapter) { link, isSuccess ->
            if (!isSuccess) {
                failedSendChatToServer(id)
            } else {
                realmControllerChat.setChatImageLink(id, link!!)
                interactor.saveChatToServer(ChatHelper.generateParamTypeImage(dataRoom[RECEIVER_ID]!!, dataRoom[ROOM_ID_SERVER], time, link), id, dataRoom[ROOM_ID_SERVER].isNullOrEmpty())
            }
        }
    }

    /**
     * Subtracts the stored local-minus-server offset: a local time of 1,000,000 with an offset of
     * 3,000 gives 997,000. Without an offset the raw local time is used.
     */
    internal fun getCurrentTime(): String {
        val differenceTime = SessionManager.getDifferenceTime()
        return if (differenceTime != null) {
            (System.currentTimeMillis() - differenceTime.toLong()).toString()
        } else {
            System.currentTimeMillis().toString()
        }
    }
}

/*
 * Stores, updates and reads chat messages in the local Realm database, grouped under rooms. Write
 * methods pass an InterfaceTransaction to executeDataAsync: executeTransaction does the Realm
 * work, and in the insert paths successTransaction tries to compact the default Realm. Server
 * messages arrive as ChatMessageData whose text is parsed by Gson into BaseData. insertChat then
 * builds a ChatModelRealm through generateChatModelForSave and appends it to the room's
 * conversation, while updateDataChat refreshes status and delivery info for a chat already stored.
 * New local keys are the current maximum id plus one, read inside the same transaction.
 */
package agent.metaproperty.com.realm.realmController

import agent.metaproperty.com.model.ChatMessageData
import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.realm.realmObject.InfoModelRealm
import agent.metaproperty.com.realm.realmObject.ListingModelRealm
import agent.metaproperty.com.realm.realmObject.LocationModelRealm
import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import agent.metaproperty.com.realm.realmObject.ShareContactModelRealm
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.chatUtility.ChatHelper
import android.util.Log
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * Controller for ChatModelRealm, built on RealmController with the model's class token;
 * dataQueryGlobal, realm and executeDataAsync are used here without qualification.
 */
class RealmControllerChat : RealmController<ChatModelRealm>(ChatModelRealm::class.java) {

        /**
         * Appends already built chats to one room. The room is looked up by server id when
         * roomIdServer is non-null and by local id otherwise, and the !! makes a missing room
         * throw inside the transaction. When replyChatIdServer is given, every chat in the batch
         * points at that same reply target.
         */
        fun insertChatToRoom(dataChat: ArrayList<ChatModelRealm>, roomId: Int, roomIdServer: String? = null, replyChatIdServer: String? = null) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                val startTime = System.currentTimeMillis()

                                val roomRealm = if (roomIdServer != null) {
                                        realm.where(RoomModelRealm::class.java).equalTo("idServer", roomIdServer).findFirst()!!
                                } else {
                                        realm.where(RoomModelRealm::class.java).equalTo("id", roomId).findFirst()!!
                                }

                                for (chat in dataChat) {
                                        if (replyChatIdServer != null)
                                                // Stays null when no stored chat has that server id,
                                                // so the chat is saved without a reply link.
                                                chat.reply = realm.where(ChatModelRealm::class.java).equalTo("idServer", replyChatIdServer).findFirst()

                                        roomRealm.conversation.add(chat)
                                        // Overwritten on each pass, so after the loop the room
                                        // carries the timestamp of the last chat in the list; list
                                        // order decides which time wins.
                                        roomRealm.incomingChatTime = chat.timeStamp
                                }

                                // Writes the room back together with its grown conversation list.
                                realm.insertOrUpdate(roomRealm)

                                val endTime = System.currentTimeMillis()
                                val elapsedMilliSeconds = endTime - startTime
                                Log.d("total  transaction chat", elapsedMilliSeconds.toString())
                        }

                        // Runs only after the write; the success log appears only when
                        // compactRealm reports that it compacted.
                        override fun successTransaction() {
                                val configuration = Realm.getDefaultConfiguration()!!
                                if (Realm.compactRealm(configuration))
                                        Log.d("REALM COMPACT", "SUCCESS")
                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * The first forwarded chat is created with the primary key chatId, and each later one
         * with the current maximum id plus one. All of them get status 1
         * and the given time rather than the original timestamp.
         */
        fun insertChatForward(dataChat: ArrayList<String>, roomId: Int, chatId: Int, time: String) {
                // Copies each source chat found by server id into a new chat. With chatId 10, an
                // existing maximum id of 9 and three ids, the copies get 10, 11 and 12, because
                // each created object is already visible to the next max query in this
                // transaction. chatId must not already exist, since createObject with a taken
                // primary key fails.
                executeDataAsync(object : InterfaceTransaction {

                        override fun executeTransaction(realm: Realm) {

                                val startTime = System.currentTimeMillis()
                                val roomRealm = realm.where(RoomModelRealm::class.java).equalTo("id", roomId).findFirst()!!

                                for ((index, chatIdServer) in dataChat.withIndex()) {
                                        // Every forwarded server id must be stored locally; a
                                        // missing one throws and stops the loop.
                                        val chatData = realm.where(ChatModelRealm::class.java).equalTo("idServer", chatIdServer).findFirst()!!
                                        val copyId = if (index == 0) chatId else (realm.where(ChatModelRealm::class.java).max("id") ?: 0).toInt() + 1
                                        val chatCopy = realm.createObject(ChatModelRealm::class.java, copyId)
                                        chatCopy.type = chatData.type
                                        chatCopy.status = ChatHelper.STATUS_PENDING
                                        chatCopy.timeStamp = time
                                        // The copy takes over the source's payload references
                                        // (listing, location, contact, media, message) while type
                                        // comes from the source and status and time are set fresh.
                                        chatCopy.listing = chatData.listing
                                        chatCopy.location = chatData.location
                                        chatCopy.contact = chatData.contact
                                        chatCopy.listing = chatData.listing
                                        chatCopy.media = chatData.media
                                        chatCopy.message = chatData.message
                                        roomRealm.conversation.add(chatCopy)
                                        // Every copy has the same time, so the room's
                                        // incomingChatTime ends as the given time.
                                        roomRealm.incomingChatTime = chatCopy.timeStamp
                                }

                                realm.insertOrUpdate(roomRealm)

                                val endTime = System.currentTimeMillis()
                                val elapsedMilliSeconds = endTime - startTime
                                Log.d("total  transaction chat", elapsedMilliSeconds.toString())
                        }

                        override fun successTransaction() {
                                val configuration = Realm.getDefaultConfiguration()!!
                                if (Realm.compactRealm(configuration))
                                        Log.d("REALM COMPACT", "SUCCESS")
                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * Saves one incoming chat from parsed BaseData unless a chat with this idServer already
         * exists, so repeated deliveries of the same message are ignored.
         */
        fun insertChatBaseDataToRoom(base: BaseData, roomIdServer: String, agentId: Int, idServer: String) {
                executeDataAsync(object : InterfaceTransaction {

                        override fun executeTransaction(realm: Realm) {

                                val startTime = System.currentTimeMillis()
                                if (realm.where(ChatModelRealm::class.java).equalTo("idServer", idServer).findFirst() == null) {

                                        val roomRealm = realm.where(RoomModelRealm::class.java).equalTo("idServer", roomIdServer).findFirst()!!
                                        // An empty table gives max null, read as 0, so the first
                                        // chat gets id 1; with a maximum of 41 the new chat gets
                                        // 42.
                                        val chatId = (realm.where(ChatModelRealm::class.java).max("id") ?: 0).toInt() + 1
                                        // Sender may be null when no local user has this agentId;
                                        // the chat is then built with a null sender.
                                        val sender = realm.where(UserModelRealm::class.java).equalTo("agentId", agentId).findFirst()
                                        val chat = generateChatModelForSave(chatId, base, sender, idServer, realm)
                                        roomRealm.conversation.add(chat)
                                        roomRealm.incomingChatTime = chat.timeStamp
                                        realm.insertOrUpdate(roomRealm)

                                        val endTime = System.currentTimeMillis()
                                        val elapsedMilliSeconds = endTime - startTime
                                        Log.d("total  transaction chat", elapsedMilliSeconds.toString())

                                }

                        }

                        override fun successTransaction() {
                                val configuration = Realm.getDefaultConfiguration()!!
                                if (Realm.compactRealm(configuration))
                                        Log.d("REALM COMPACT", "SUCCESS")
                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })


        }

        /**
         * Restores a batch of server messages, inserting only those whose server id is not stored
         * yet. Each message's delivery and read lists must be non-null, and its latest entry gives
         * the received or read time, or 0 when the list is empty. For messages from another agent
         * that have no delivery record, the callback receives the room id and chat id as strings.
         */
        fun restoreMessageChat(chatData: ArrayList<ChatMessageData>, sendNotificationMessageReceived: (roomId: String, chatId: String) -> Unit) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {

                                // Walks the list from its end to its start, so the last element is
                                // inserted first and gets the lowest new local id.
                                for (data in chatData.reversed()) {
                                        if (realm.where(ChatModelRealm::class.java).equalTo("idServer", data.id).findFirst() == null) {
                                                val chat = Gson().fromJson(data.text, BaseData::class.java)
                                                // With two delivery entries, index size - 1 picks
                                                // the second, and its createdAt is converted by
                                                // TimeConverter.
                                                val dateReceived = if (data.delivery!!.isNotEmpty()) TimeConverter.getTime(data.delivery!![data.delivery!!.size - 1].createdAt!!) else 0L
                                                val dateRead = if (data.read!!.isNotEmpty()) TimeConverter.getTime(data.read!![data.read!!.size - 1].createdAt!!) else 0L
                                                // is_favorite counts as starred only when it is
                                                // exactly 1; null or any other value gives false.
                                                insertChat(realm, chat, data.roomId!!, data.agentId!!, data.id!!, dateRead, dateReceived, data.is_favorite != null && data.is_favorite == 1)
                                                // The comparison uses the raw agentId text, so it
                                                // needs the same form as SessionManager.agentId to
                                                // count as own message.
                                                if (data.agentId != SessionManager.agentId && dateReceived == 0L) {
                                                        sendNotificationMessageReceived("${data.roomId}", "${data.id}")
                                                }
                                        }
                                }


                        }

                        override fun successTransaction() {
                                val configuration = Realm.getDefaultConfiguration()!!
                                if (Realm.compactRealm(configuration))
                                        Log.d("REALM COMPACT", "SUCCESS")
                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * Same loop as restoreMessageChat, except that an already stored message is refreshed
         * through updateDataChat instead of being skipped. The callback also receives the sender
         * agentId and the parsed chat.
         */
        fun updateMessageChat(chatData: ArrayList<ChatMessageData>, sendNotificationMessageReceived: (roomId: String, chatId: String, agentId: String, chat: BaseData) -> Unit) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {

                                for (data in chatData.reversed()) {
                                        // Parsing and time extraction happen before the existence
                                        // check, so every entry's text is parsed even when the
                                        // chat only gets updated.
                                        val chat = Gson().fromJson(data.text, BaseData::class.java)
                                        val dateReceived = if (data.delivery!!.isNotEmpty()) TimeConverter.getTime(data.delivery!![data.delivery!!.size - 1].createdAt!!) else 0L
                                        val dateRead = if (data.read!!.isNotEmpty()) TimeConverter.getTime(data.read!![data.read!!.size - 1].createdAt!!) else 0L

                                        if (realm.where(ChatModelRealm::class.java).equalTo("idServer", "${data.id}").findFirst() == null) {
                                                insertChat(realm, chat, data.roomId!!, data.agentId!!, data.id!!, dateRead, dateReceived, data.is_favorite != null && data.is_favorite == 1)
                                                if (data.agentId != SessionManager.agentId && dateReceived == 0L) {
                                                        sendNotificationMessageReceived("${data.roomId}", "${data.id}", data.agentId!!, chat)
                                                }
                                        } else {
                                                // The "m_" prefix is removed before Int parsing:
                                                // "m_15" becomes 15. A rest that is not a number
                                                // throws NumberFormatException.
                                                updateDataChat(realm, data.agentId!!.removePrefix("m_").toInt(), data.id!!, dateRead, dateReceived)
                                        }

                                }


                        }

                        override fun successTransaction() {
                                val configuration = Realm.getDefaultConfiguration()!!
                                if (Realm.compactRealm(configuration))
                                        Log.d("REALM COMPACT", "SUCCESS")
                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * Refreshes delivery data and status of a stored chat; the chat must exist, while the user
         * lookup may yield null. For the session's own agent an InfoModelRealm keyed by chatId is
         * reused or created and its times overwritten. It is attached to chat.info only while that
         * list is empty.
         */
        private fun updateDataChat(realm: Realm, agentId: Int, chatIdServer: String, dateRead: Long, dateReceived: Long) {
                val user = realm.where(UserModelRealm::class.java).equalTo("agentId", agentId).findFirst()
                val chatRealm = realm.where(ChatModelRealm::class.java).equalTo("idServer", chatIdServer).findFirst()!!

                // Compares the decimal text of the parsed id, so a session id kept in another form
                // would not match.
                if ("$agentId" == SessionManager.agentId) {
                        val info = realm.where(InfoModelRealm::class.java).equalTo("chatId", chatIdServer).findFirst() ?: realm.createObject(InfoModelRealm::class.java)
                        info.chatId = chatIdServer
                        info.user = user
                        info.readTime = dateRead
                        info.receivedTime = dateReceived
                        if (chatRealm.info.size == 0) chatRealm.info.add(info)
                }

                // Read wins over received: dateRead 5 with dateReceived 3 gives STATUS_READ,
                // dateRead 0 with dateReceived 3 gives STATUS_RECEIVED, and both 0 gives
                // STATUS_SENT.
                if (dateRead == 0L && dateReceived == 0L) chatRealm.status = ChatHelper.STATUS_SENT
                else if (dateRead != 0L) chatRealm.status = ChatHelper.STATUS_READ
                else if (dateReceived != 0L) chatRealm.status = ChatHelper.STATUS_RECEIVED

                realm.insertOrUpdate(chatRealm)
        }

        /**
         * Builds and stores one chat from server data; the room must exist by server id. The
         * sender is found by agentId with "m_" stripped, so a prefixed id must end in digits. The
         * status follows the same read-over-received rule as updateDataChat.
         */
        private fun insertChat(realm: Realm, base: BaseData, roomIdServer: String, agentId: String, idServer: String, dateRead: Long, dateReceived: Long, isStar: Boolean) {
                val roomRealm = realm.where(RoomModelRealm::class.java).equalTo("idServer", roomIdServer).findFirst()!!
                val chatId = (realm.where(ChatModelRealm::class.java).max("id") ?: 0).toInt() + 1
                val sender = realm.where(UserModelRealm::class.java).equalTo("agentId", agentId.removePrefix("m_").toInt()).findFirst()
                val chat = generateChatModelForSave(chatId, base, sender, idServer, realm)

                chat.isStar = isStar

                // Only the session's own messages get an info record carrying read and received
                // times; agentId is compared here with its prefix still on.
                if (agentId == SessionManager.agentId) {
                        val info = realm.createObject(InfoModelRealm::class.java)
                        info.chatId = idServer
                        info.user = sender
                        info.readTime = dateRead
                        info.receivedTime = dateReceived
                        if (chat.info.size == 0) chat.info.add(info)
                }

                if (dateRead == 0L && dateReceived == 0L) chat.status = ChatHelper.STATUS_SENT
                else if (dateRead != 0L) chat.status = ChatHelper.STATUS_READ
                else if (dateReceived != 0L) chat.status = ChatHelper.STATUS_RECEIVED

                // The size is checked before the add: a room holding 49 chats still updates
                // incomingChatTime, while one holding 50 or more keeps its old value.
                if (roomRealm.conversation.size < 50) roomRealm.incomingChatTime = chat.timeStamp
                roomRealm.conversation.add(chat)
                realm.insertOrUpdate(roomRealm)

        }

        /**
         * Ascending sort then last(null) gives the latest read chat of the room, ordered by the
         * stored timeStamp value. An empty result gives null, returned as an empty string.
         */
        fun getLastChatRead(roomIdServer: String): String {
                val data = dataQueryGlobal
                        .equalTo("room.idServer", roomIdServer)
                        .equalTo("status", ChatHelper.STATUS_READ)
                        .sort("timeStamp", Sort.ASCENDING)
                        .findAll()
                        .last(null)

                return data?.idServer ?: ""

        }

        /**
         * Live query results for one room by local room id, newest timestamp first.
         */
        fun getChat(roomId: Int): RealmResults<ChatModelRealm> {
                return dataQueryGlobal.equalTo("room.id", roomId)
                        .sort("timeStamp", Sort.DESCENDING)
                        .findAll()

        }

        /**
         * Server ids of chats in a room sent by the agent receiverId whose status is pending,
         * received or sent. The status filter runs as a second query on the first results. A chat
         * with a null idServer yields the text "null".
         */
        fun getUnreadChat(roomId: String, receiverId: Int): ArrayList<String> {
                return dataQueryGlobal.equalTo("room.idServer", roomId)
                        .equalTo("sender.agentId", receiverId)
                        .sort("timeStamp", Sort.DESCENDING)
                        .findAll().where()
                        .equalTo("status", ChatHelper.STATUS_PENDING).or()
                        .equalTo("status", ChatHelper.STATUS_RECEIVED).or()
                        .equalTo("status", ChatHelper.STATUS_SENT)
                        .findAll().mapTo(arrayListOf()) { it.idServer.toString() }


        }

        /**
         * Counts chats in all rooms that have any sender and whose status is not read.
         */
        fun getTotalUnreadChat(): Int {
                return dataQueryGlobal
                        .isNotNull("sender")
                        .notEqualTo("status", ChatHelper.STATUS_READ)
                        .findAll().size
        }

        /**
         * Overload by server id; returns every match, normally zero or one.
         */
        fun getChat(chatIdServer: String): RealmResults<ChatModelRealm> {
                return dataQueryGlobal.equalTo("idServer", chatIdServer).findAll()
        }

        /**
         * Lookup by local primary key; null when absent.
         */
        fun getChatByIdRealm(chatIdRealm: Int): ChatModelRealm? {
                return dataQueryGlobal.equalTo("id", chatIdRealm).findFirst()
        }

        /**
         * First chat with this server id, or null.
         */
        fun getChatById(chatIdServer: String): ChatModelRealm? {
                return dataQueryGlobal.equalTo("idServer", chatIdServer).findFirst()
        }

        /**
         * Sets read status on each listed chat; ids with no stored chat are skipped by the safe
         * call. Unlike the insert paths, no compaction follows.
         */
        fun markChatAsRead(chatId: ArrayList<String>) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                for (id in chatId) {
                                        val chat = realm.where(ChatModelRealm::class.java).equalTo("idServer", id).findFirst()
                                        chat?.status = ChatHelper.STATUS_READ
                                }
                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })
        }

        /**
         * Empty string when the chat is absent or its message is null.
         */
        fun getMessage(chatIdServer: String): String {
                return dataQueryGlobal.equalTo("idServer", chatIdServer).findFirst()?.message ?: ""
        }

        /**
         * Updates a chat found by local id. idServer is written only when it is non-null and the
         * chat exists, and a missing chat makes the whole call a no-op.
         */
        fun changeStatusChat(chatId: Int, status: Int, idServer: String?) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                val chat = realm.where(ChatModelRealm::class.java).equalTo("id", chatId).findFirst()
                                chat?.status = status
                                if (idServer != null && chat != null)
                                        chat.idServer = idServer

                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * Stores the image reference in the chat's media field; a missing chat is ignored.
         */
        fun setChatImageLink(chatId: Int, image: String) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                val chat = realm.where(ChatModelRealm::class.java).equalTo("id", chatId).findFirst()
                                chat?.media = image

                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })

        }

        /**
         * Deletes one chat by local id; nothing happens if it is absent.
         */
        fun deleteChat(idChatRealm: Int) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                realm.where(ChatModelRealm::class.java).equalTo("id", idChatRealm).findFirst()?.deleteFromRealm()
                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })
        }

        /**
         * Deletes one chat by server id; nothing happens if it is absent.
         */
        fun deleteChat(idChatServer: String) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                realm.where(ChatModelRealm::class.java).equalTo("idServer", idChatServer).findFirst()?.deleteFromRealm()
                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })
        }

        /**
         * Despite its name, roomId holds room server ids; all chats of each listed room are
         * deleted, and an empty list deletes nothing.
         */
        fun deleteChat(roomId: List<String>) {
                executeDataAsync(object : InterfaceTransaction {
                        override fun executeTransaction(realm: Realm) {
                                for (id in roomId) {
                                        realm.where(ChatModelRealm::class.java).equalTo("room.idServer", id).findAll().deleteAllFromRealm()
                                }
                        }

                        override fun successTransaction() {

                        }

                        override fun errorTransaction(throwable: Throwable) {

                        }

                })
        }

        /**
         * Runs synchronously on the realm field's thread rather than through executeDataAsync,
         * wrapping all updates in one transaction. roomRealm here holds a chat found by server id,
         * and unknown ids are skipped.
         */
        fun setAsStarOrUnStar(listChatIdServer: ArrayList<String>, isStar: Boolean) {
                realm.beginTransaction()
                for (chatIdServer in listChatIdServer) {
                        val roomRealm = dataQueryGlobal.equalTo("idServer", chatIdServer).findFirst()
                        if (roomRealm != null) {
                                roomRealm.isStar = isStar
                                realm.insertOrUpdate(roomRealm)
                        }
                }

                realm.commitTransaction()
                // Refresh after commit lets this realm instance see the latest state at once.
                realm.refresh()
        }

        /**
         * Chooses a ChatHelper factory by chat.type, and chat.timespan must be non-null in every
         * branch. Each type needs its own payload under data: listing, location, contact, message
         * or attachment, and a missing one throws on !!. Any unlisted type falls back to a plain
         * message chat.
         */
        private fun generateChatModelForSave(chatId: Int, chat: BaseData, sender: UserModelRealm?, idServer: String, realm: Realm): ChatModelRealm {
                return when (chat.type) {
                        ChatHelper.TYPE_CHAT_LISTING -> {
                                ChatHelper.generateChatListingModel(chatId, chat.timespan!!, ListingModelRealm().apply {
                                        this.id = chat.data!!.listing!!.id
                                        this.title = chat.data!!.listing!!.title
                                        this.price = chat.data!!.listing!!.price
                                        this.type = chat.data!!.listing!!.type
                                        this.location = chat.data!!.listing!!.location
                                        this.cover = chat.data!!.listing!!.cover
                                }
                                        , sender, idServer)
                        }
                        ChatHelper.TYPE_CHAT_LOCATION -> {
                                ChatHelper.generateChatLocationModel(chatId, chat.timespan!!, LocationModelRealm().apply {
                                        this.address = chat.data!!.location!!.address
                                        this.lat = chat.data!!.location!!.lat
                                        this.lng = chat.data!!.location!!.lng
                                }, sender, idServer)
                        }
                        ChatHelper.TYPE_CHAT_CONTACT -> {
                                ChatHelper.generateChatContactModel(chatId, chat.timespan!!, ShareContactModelRealm().apply {
                                        this.agentId = chat.data!!.contact!!.agentId
                                        this.agentIdEncrypt = chat.data!!.contact!!.agentIdEncrypt
                                        this.agentName = chat.data!!.contact!!.agentName
                                        this.division = chat.data!!.contact!!.division
                                        this.cover = chat.data!!.contact!!.cover
                                }, sender, idServer)
                        }
                        ChatHelper.TYPE_CHAT_PING -> ChatHelper.generateChatPingModel(chatId, chat.timespan!!, sender, idServer)
                        // The reply target is looked up by idReplyChat and stays null when that
                        // chat is not stored locally.
                        ChatHelper.TYPE_CHAT_REPLY -> ChatHelper.generateReplyModel(chatId, chat.data!!.message!!, chat.timespan!!, sender, idServer).apply { reply = realm.where(ChatModelRealm::class.java).equalTo("idServer", chat.data!!.idReplyChat).findFirst() }
                        ChatHelper.TYPE_CHAT_IMAGE -> ChatHelper.generateChatImageModel(chatId, chat.data!!.attachment!!, chat.timespan!!, sender, idServer)
                        else -> ChatHelper.generateChatModel(chatId, chat.data!!.message!!, chat.timespan!!, sender, idServer)
                }
        }

        /**
         * Media values of all image chats in the room, in query order; entries may be null.
         */
        fun getChatTypeImageInRoom(roomIdServer: String) : List<String?> {
                return dataQueryGlobal.equalTo("room.idServer", roomIdServer)
                        .equalTo("type", ChatHelper.TYPE_CHAT_IMAGE)
                        .findAll().map { it.media }
        }

        /**
         * Total number of stored chats in all rooms.
         */
        fun getTotalChat(): Int {
                return dataQueryGlobal.findAll().size
        }
}

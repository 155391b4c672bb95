/*
 * Takes incoming chat push payloads as string maps and stores each message locally, but only after
 * its sender contact and its room exist in the local stores. saveChat chains checkIsContactExist,
 * then checkIsRoomExist, then the chat insert, the receipt report through the interactor, and
 * showNotification, each step running inside the previous one's callback. showNotification reads
 * the contact and builds the text, then downloads the avatar on the IO dispatcher and hands it to
 * pushNotification. Receipt and read markers are stored only once SessionManager reports the
 * restore as done.
 */
package agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.chatUtility.ChatHelper
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keys of the incoming payload map. saveChat reads the same keys as literal strings, so a changed
 * value here has to be changed there as well.
 */
internal const val CHAT: String = "comment"
internal const val CHAT_ID: String = "comment_id"
internal const val COMMENT_NAME: String = "comment_name"
const val SENDER_AGENT_ID: String = "user_comment_id"
const val ROOM_ID_CHAT = "room_id"
const val IS_AGENT = "is_agent"

class ChatHelperForFirebase(internal val context: Context){
    /**
     * These controllers are created on first use and kept for the helper's lifetime, unlike the
     * per-call controllers inside the coroutines below.
     */
    internal val realmControllerContact: RealmControllerUser by lazy { RealmControllerUser() }
    private val realmControllerRoom by lazy { RealmControllerRoom() }
    private val realmControllerInfo by lazy { RealmControllerInfo() }

    internal val interactor: ChatHelperForFirebaseInteractor by lazy { ChatHelperForFirebaseInteractor(context) }

    /**
     * The nested callbacks set the order. The chat is inserted only after the contact and the room
     * are stored, and showNotification relies on that contact being present.
     */
    fun saveChat(dataChat:Map<String, String>){
        CoroutineScope(Dispatchers.Main).launch {
            val realmControllerChat by lazy { RealmControllerChat() }

            // sender ids arrive with an "m_" prefix
            val agentId = dataChat["user_comment_id"]?.removePrefix("m_")?.toInt()?:0
            val agentName = dataChat["comment_name"]?:""
            // Only the exact string "1" marks an agent. A missing or other value makes the sender
            // a contact built from the comment name.
            val isAgent = dataChat["is_agent"] == "1"

            checkIsContactExist(agentId, isAgent, agentName){
                // A missing room id becomes an empty string and still goes through the room check
                // and the insert.
                val roomId = dataChat["room_id"]?:""
                checkIsRoomExist(roomId, agentId.toString()){

                    // The comment value carries the message itself as a JSON string, which is
                    // parsed into BaseData.
                    val baseData = Gson().fromJson(dataChat["comment"], BaseData::class.java)
                    realmControllerChat.insertChatBaseDataToRoom(
                        baseData,
                        roomId,
                        agentId,
                        dataChat["comment_id"]?:""
                    )
                    // This controller is created inside the coroutine, so it is closed as soon as
                    // the insert is done.
                    realmControllerChat.close()

                    interactor.sendNotificationMessageReceived(roomId, dataChat["comment_id"]?:"")

                    // The ping flag comes from the message type and later picks the notification
                    // channel and priority.
                    showNotification(roomId, agentId, baseData.type == ChatHelper.TYPE_CHAT_PING, baseData)
                }
            }
        }
    }

    /**
     * Stores a single chat id, wrapped in a list, with the read flag false, which marks it as
     * received but not read.
     */
    fun saveInformationChatHaveBeenReceived(chatId:String, date:Long, agentId: String){
        if (SessionManager.isRestoreDone){
            CoroutineScope(Dispatchers.Main).launch {
                val realmControllerInfo by lazy { RealmControllerInfo() }
                realmControllerInfo.insertDataOrUpdate(arrayListOf(chatId), agentId.removePrefix("m_").toInt(), date,false)
                realmControllerInfo.close()
            }
        }
    }

    fun saveInformationChatHaveBeenRead(chatId:String, date:Long, agentId: String){
        if (SessionManager.isRestoreDone){
            CoroutineScope(Dispatchers.Main).launch {
                // Here chatId is a JSON array, so ["a","b"] becomes two ids that are stored
                // together with the read flag true.
                val listStringChatId = Gson().fromJson(chatId, Array<String>::class.java).toMutableList()

                val realmControllerInfo by lazy { RealmControllerInfo() }
                realmControllerInfo.insertDataOrUpdate(listStringChatId, agentId.removePrefix("m_").toInt(), date,true)
                realmControllerInfo.close()
            }
        }
    }

    private fun closeRealm(){
        realmControllerInfo.close()
        realmControllerRoom.close()
        realmControllerContact.close()
    }

    /**
     * Runs action only once the contact is stored: at once if found, otherwise after the insert
     * callback. Non-agents are built from the name, and agents are looked up through the
     * interactor first.
     */
    internal fun checkIsContactExist(agentId: Int, isAgent:Boolean, agentName:String, action:() -> Unit){
        if (realmControllerContact.getContactAgentById(agentId) == null){
            if (!isAgent){
                val userModel = UserModel()
                userModel.agentId = agentId
                userModel.fullname = agentName
                userModel.identityName = agentName
                realmControllerContact.insertDataWithResponse(arrayListOf(userModel)){
                    action.invoke()
                }
            } else{
                interactor.getDetailContactById(agentId.toString()){

                    // If the detail lookup returns null, the sender is built from the comment
                    // name as a non-agent is, so the room and the chat are still saved.
                    realmControllerContact.insertDataWithResponse(arrayListOf(it ?: UserModel().apply {
                        this.agentId = agentId; fullname = agentName; identityName = agentName })){
                        action.invoke()
                    }

                }
            }
        } else{
            action.invoke()
        }
    }

    /**
     * A room not yet stored is inserted with the controller's current maxIndex as its index, as a
     * string, and action runs after the insert completes.
     */
    internal fun checkIsRoomExist(roomIdServer:String, agentId:String, action: () -> Unit){
        if (!realmControllerRoom.checkRoomIsExist(roomIdServer)){
            val maxIndex = realmControllerRoom.maxIndex

            realmControllerRoom.insertRoom(agentId, maxIndex.toString(), roomIdServer){
                action.invoke()
            }
        } else{
            action.invoke()
        }
    }

    internal fun showNotification(roomIdServer: String, agentId: Int, isPing:Boolean, baseData: BaseData){
        // No notification is shown for the room that SessionManager marks as currently open.
        if (roomIdServer != SessionManager.openingRoomChat){
            CoroutineScope(Dispatchers.Main).launch {

                // The !! depends on checkIsContactExist having stored this contact earlier in the
                // chain.
                val contact = realmControllerContact.getContactAgentById(agentId)!!
                val avatar = contact.avatar?:""
                // A non-empty nickname is preferred. Otherwise the contact name is used as the
                // title.
                val agentName = if (contact.nickname.isNullOrEmpty()){
                    contact.name
                } else{
                    contact.nickname
                }

                // Ping, text and reply messages show their own message text. Listing, location and
                // contact messages get fixed texts, and any other type gets the image text.
                val textMessage = when (baseData.type) {
                    ChatHelper.TYPE_CHAT_PING -> {
                        baseData.data?.message?:""
                    }
                    ChatHelper.TYPE_CHAT_TEXT -> {
                        baseData.data?.message?:""
                    }
                    ChatHelper.TYPE_CHAT_LISTING -> {
                        "Kamu Menerima pesan listing"
                    }
                    ChatHelper.TYPE_CHAT_LOCATION -> {
                        "Kamu Menerima pesan lokasi"
                    }
                    ChatHelper.TYPE_CHAT_CONTACT -> {
                        "Kamu Menerima pesan kontak"
                    }
                    ChatHelper.TYPE_CHAT_REPLY -> {
                        baseData.data?.message?:""
                    }
                    else -> {
                        "Kamu Menerima pesan gambar"
                    }
                }

                // The avatar download blocks on network I/O, so it runs on the IO dispatcher. An
                // empty avatar makes URL("") throw MalformedURLException, which is an IOException,
                // so the notification is posted without a large icon.
                withContext(Dispatchers.IO){
                    val intent = Intent(context, RoomChatActivity::class.java)
                    intent.putExtra("agentId", agentId)

                    pushNotification(getBitmapFromURL(avatar), intent, isPing, agentName, textMessage, agentId)
                }
            }
        }
    }

    internal fun pushNotification(cover: Bitmap?, intent: Intent, isPing:Boolean, agentName:String?, textMessage:String, agentId: Int){

        // The request code is agentId and the flag is FLAG_UPDATE_CURRENT, so there is one pending
        // intent per sender, and a newer message replaces its extras.
        val pendingIntent = PendingIntent.getActivity(context,
            agentId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Pings post on "channel8" and all other messages on "channel9".
        val channel_id = if (isPing) "channel8" else "channel9"

        val notification = NotificationCompat.Builder(
            context, channel_id)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentTitle(agentName)
            .setContentIntent(pendingIntent)
            .setContentText(textMessage)
            .setAutoCancel(true)
            .setLargeIcon(cover)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setLights(ContextCompat.getColor(context, R.color.yellow_700), 100, 100)
        // For pings the priority drops from MAX to HIGH, and the default sound is set again.
        if (isPing){
            notification.setDefaults(NotificationCompat.DEFAULT_SOUND)
            notification.priority = NotificationCompat.PRIORITY_HIGH

        }
        // The notification id is agentId, so a new message from the same sender replaces that
        // sender's earlier notification instead of adding another one.
        notificationManager.notify(agentId, notification.build())
    }

    /**
     * Returns null when the connection or the read fails with an IOException. decodeStream gives
     * null for data it cannot decode, and the finally block closes the stream and disconnects in
     * both cases.
     */
    internal fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url
                .openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input = connection.inputStream
            try {
                BitmapFactory.decodeStream(input)
            } finally {
                input.close()
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}

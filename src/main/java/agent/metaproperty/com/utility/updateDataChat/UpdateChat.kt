/*
 * Restores chat history for a list of rooms by paging backwards through the server's chat endpoint
 * and writing each page into the local chat store. For each message the store's callback reports,
 * it also sends a delivery receipt and shows a local notification. restoreChat queues every room
 * id and starts paging it; a room leaves the queue when a page comes back empty, a page holds the
 * room's last-read message id, or the request fails or times out. Once the queue is empty,
 * checkRestoreRoomId closes the chat and info controllers and reports success to the parent.
 * Notifications are skipped for the room currently open, fetch the sender's avatar over HTTP off
 * the main thread, and use the agent id as both request code and notification id.
 */
package agent.metaproperty.com.utility.updateDataChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ChatMessageData
import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.SessionManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateChat(private val parent: UpdateCallbackInterface.ProgressUpdateInterface, internal val context: Context) {
    /**
     * Room ids still being paged. remove(roomId) drops only the first matching entry, so a room
     * listed twice must finish twice before the queue empties.
     */
    private val queueRoomRestore by lazy { ArrayList<String>() }
    internal val realmControllerChat by lazy { RealmControllerChat() }
    private val realmControllerInfo by lazy { RealmControllerInfo() }
    internal val realmControllerContact by lazy { RealmControllerUser() }

    fun restoreChat(roomIds: ArrayList<String>) {
        roomIds.forEach {
            queueRoomRestore.add(it)
            // Passing totalListing 1 with page 0 gives (1 / 50) + 1 = 1, which is not below 0, so
            // the first page is always requested.
            getRoomChat(it, 1, 0)
        }
        // With no room there is nothing to wait for.
        if (roomIds.isEmpty()) checkRestoreRoomId()
    }

    internal fun getRoomChat(roomId: String, totalListing: Int, page: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // 50 messages per page; stop once past the last page
            if ((totalListing / 50) + 1 < page) return@launch

            // Local pages start at 0 and server pages at 1. With a total of 120, (120 / 50) + 1 =
            // 3, so local pages 0 to 3 run as server pages 1 to 4, and local page 4 returns at the
            // guard.
            val pagination = page + 1
            val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getChatAsync(
                roomId,
                pagination.toString()))

            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        withContext(Dispatchers.Main) {
                            // An empty page means the server has no older messages for this room.
                            if (responseData.data!!.isEmpty()) {
                                queueRoomRestore.remove(roomId)
                                checkRestoreRoomId()
                            } else {
                                val dataChat = responseData.data
                                // The lambda runs for each message the store passes back. It sends
                                // the delivery receipt first, then the notification.
                                realmControllerChat.updateMessageChat(dataChat as ArrayList<ChatMessageData>
                                ) { roomIdServer, chatId, agentId, data ->
                                    sendNotificationMessageReceived(roomIdServer, chatId)
                                    showNotification(roomIdServer, agentId.toInt(), false, data)
                                }

                                // Paging stops once this page contains the room's last-read chat
                                // id. Otherwise the next page is requested, using the total from
                                // this response.
                                if (dataChat.map { it.id }.contains(realmControllerChat.getLastChatRead(roomId))) {
                                    queueRoomRestore.remove(roomId)
                                    checkRestoreRoomId()
                                } else getRoomChat(roomId, responseData.total!!.toInt(), pagination)
                            }
                        }
                    }
                    // On failure or timeout the room leaves the queue, so the update can still
                    // finish.
                    ConfigApp.FAILED -> {
                        queueRoomRestore.remove(roomId)
                        checkRestoreRoomId()
                    }
                    ConfigApp.TIME_OUT -> {
                        queueRoomRestore.remove(roomId)
                        checkRestoreRoomId()
                    }
                }
            }

        }
    }

    /**
     * Every removal from the queue calls this. The success callback only fires when the last room
     * finishes, after the chat and info controllers are closed.
     */
    internal fun checkRestoreRoomId() {
        if (queueRoomRestore.isEmpty()) {
            realmControllerChat.close()
            realmControllerInfo.close()
            parent.successUpdateChat()
        }
    }

    /**
     * Fire-and-forget: the response is ignored and nothing waits for this call.
     */
    internal fun sendNotificationMessageReceived(roomId: String, messageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(RestClient.getClient(SessionManager.accessToken)
                .sendNotificationDeliveryAsync(generateParam(roomId, messageId)))
        }
    }

    /**
     * Request body for the delivery receipt, which pairs the room and message with the agent id
     * from the current session.
     */
    private fun generateParam(roomId: String, messageId: String): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["room_id"] = roomId
        hashMap["text_id"] = messageId
        hashMap["agent_id"] = SessionManager.agentId
        return hashMap
    }

    internal fun showNotification(roomIdServer: String, agentId: Int, isPing: Boolean, baseData: BaseData) {

        // No notification is shown for the room the user currently has open.
        if (roomIdServer != SessionManager.openingRoomChat) {

            CoroutineScope(Dispatchers.Main).launch {
                val contact = realmControllerContact.getContactAgentById(agentId)
                val avatar = contact?.avatar ?: ""
                val agentName = contact?.nickname
                // Types 0, 1 and 6 show the message text, or an empty string when it is missing.
                // Types 3, 4 and 5 get a fixed notice, and any other type gets the image notice.
                val message = when (baseData.type) {
                    1 -> baseData.data?.message ?: ""
                    3 -> "Kamu Menerima pesan listing"
                    4 -> "Kamu Menerima pesan lokasi"
                    5 -> "Kamu Menerima pesan kontak"
                    0 -> baseData.data?.message ?: ""
                    6 -> baseData.data?.message ?: ""
                    else -> "Kamu Menerima pesan gambar"
                }

                // Fetching the avatar is network I/O, so the intent is built and posted on the IO
                // dispatcher.
                withContext(Dispatchers.IO) {
                    val notificationIntent = Intent(context, RoomChatActivity::class.java)
                    notificationIntent.putExtra("agentId", agentId)

                    // An empty avatar string makes URL("") throw MalformedURLException, which is
                    // an IOException, so the large icon comes back null.
                    val img = getBitmapFromURL(avatar)
                    pushNotification(img, notificationIntent, isPing, agentName, message, agentId)
                }
            }
        }
    }

    internal fun pushNotification(cover: Bitmap?, intent: Intent, isPing: Boolean, agentName: String?, message: String, agentId: Int) {
        // The agent id serves as the request code here and as the notification id below. With
        // FLAG_UPDATE_CURRENT, a new message from the same agent replaces that agent's earlier
        // notification and its intent extras.
        val requestCode = agentId
        val contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Pings and ordinary messages post to separate notification channels.
        val channelId = if (isPing) "channel8" else "channel9"

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setContentTitle(agentName)
            .setContentIntent(contentIntent)
            .setContentText(message)
            .setAutoCancel(true)
            .setLargeIcon(cover)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setLights(ContextCompat.getColor(context, R.color.yellow_700), 100, 100)

        // For pings, the priority is lowered from MAX to HIGH, overriding the value set above.
        if (isPing) builder.setDefaults(NotificationCompat.DEFAULT_SOUND).priority = NotificationCompat.PRIORITY_HIGH

        notificationManager.notify(agentId, builder.build())
    }

    /**
     * Returns null on any IOException. The connection is disconnected in every case, and
     * decodeStream itself can return null when the data is not an image.
     */
    internal fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}

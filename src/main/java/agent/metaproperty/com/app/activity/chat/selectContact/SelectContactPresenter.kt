/*
 * Lets the user pick agents and forwards existing chat messages, or images shared from another
 * app, to them. getIntentData fills one of two lists: image paths from an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent, or chat ids from the "forwardMessageId" extra. forwardMessage then
 * finds or creates a local room for each agent, copies each chat into it with consecutive
 * positions and sends it through the interactor. The interactor reports back through the Response
 * callbacks, which update each chat's status. closeRealm closes all three realm controllers once
 * the presenter is done.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.chatUtility.ChatHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import io.realm.RealmResults
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SelectContactPresenter(private val view: SelectContactInterface.View) :
    SelectContactInterface.Presenter,
    SelectContactInterface.Response {

    private val realm = RealmControllerUser()
    /**
     * The view must be an Activity; otherwise this cast throws during construction.
     */
    private val activity = (view as Activity)
    internal val realmControllerChat: RealmControllerChat by lazy {
        RealmControllerChat()
    }
    internal val realmControllerRoom: RealmControllerRoom by lazy {
        RealmControllerRoom()
    }
    internal val interactor: SelectContactInterface.Interactor by lazy {
        // The interactor reports send results back through this presenter's Response methods.
        SelectContactInteractor((this) as SelectContactInterface.Response, view as Context)
    }
    private val router: SelectContactInterface.Router by lazy {
        SelectContactRouter(activity)
    }
    /**
     * Filled by getIntentData and read by forwardMessage; ids that match no stored chat are
     * skipped there.
     */
    internal val listChatForwardId: ArrayList<String> by lazy {
        ArrayList<String>()
    }
    /**
     * Filled only when a share intent yields at least one image path; handed to the router by
     * forwardImageFromActionSend.
     */
    private val listImageForward: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    override fun successSendChatToServer(chatId: Int, chatIdServer: String) {
        Log.d("send forward chat", ">>>>>>> $chatId $chatIdServer")
        // The local chat is marked sent and given the id the server assigned.
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_SENT, chatIdServer)
    }

    override fun failedSendChatToServer(chatId: Int) {
        // Failure and timeout both keep the server id null, so only successSendChatToServer
        // records one.
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_FAILED, null)
    }

    override fun timeOutSendChatToServer(chatId: Int) {
        realmControllerChat.changeStatusChat(chatId, ChatHelper.STATUS_TIMEOUT, null)
    }

    override fun getContact(): RealmResults<UserModelRealm> {
        return realm.getAllContactAgent()
    }

    override fun closeRealm() {
        realm.close()
        realmControllerChat.close()
        realmControllerRoom.close()
    }

    override fun getIntentData(intent: Intent?) {
        intent?.let {
            when {
                // Share intents win over forwarded ids. getDataFromActionSend runs once for this
                // check and again on the next line to fill the list, so its uris are resolved
                // twice.
                getDataFromActionSend(it).size != 0 -> {
                    listImageForward.addAll(getDataFromActionSend(intent))
                    // Image sharing restricts the picker to one agent, because
                    // forwardImageFromActionSend reads only the first id.
                    this.view.setSelectOneItemMode()
                }
                else -> {
                    // If the extra is missing, the forward list stays empty.
                    it.getStringArrayListExtra("forwardMessageId")?.let {
                        listChatForwardId.addAll(it)
                    }
                }
            }
        }
    }

    /**
     * The room id passes through toString, so a contact with no room gives "null", and
     * checkRoomChatIsExist then creates a room. After all agents are queued, more than one agent
     * returns a result; otherwise the first agent's room opens. An empty list throws at index 0.
     */
    override fun forwardMessage(agentIdThatWillReceiveForwardingMessage: List<Int>) {
        agentIdThatWillReceiveForwardingMessage.forEach { agentId ->
            checkRoomChatIsExist(agentId, realm.getContactAgentById(agentId)?.room?.id.toString()) { roomId ->
                var chatPosition = realmControllerChat.getMaxIndex().minus(1)
                listChatForwardId.forEach { chatId ->
                    realmControllerChat.getChatById(chatId)?.let {
                        val currentTime = getCurrentTime()
                        val roomIdServer = realm.getContactAgentById(agentId)?.room?.idServer
                        // The position only advances for chats that were found, so skipped ids
                        // leave no gaps.
                        chatPosition++
                        val param = when(it.type) {
                            ChatHelper.TYPE_CHAT_IMAGE -> ChatHelper.generateParamTypeImage(
                                agentId.toString(), roomIdServer, currentTime, it.media!!)
                            ChatHelper.TYPE_CHAT_CONTACT -> ChatHelper.generateParamTypeContact(
                                agentId.toString(), roomIdServer, currentTime, it.contact!!)
                            ChatHelper.TYPE_CHAT_LOCATION -> ChatHelper.generateParamTypeLocation(
                                agentId.toString(), roomIdServer, currentTime, it.location!!)
                            ChatHelper.TYPE_CHAT_LISTING -> ChatHelper.generateParamTypeListing(
                                agentId.toString(), roomIdServer, currentTime, it.listing!!)
                            else -> ChatHelper.generateParamTypeText(agentId.toString(),
                                roomIdServer, it.message!!, currentTime)
                        }
                        // The local copy is inserted with the same chatPosition that is passed to
                        // saveChatToServer next.
                        realmControllerChat.insertChatForward(arrayListOf(chatId),
                            roomId.toInt(), chatPosition, currentTime)
                        // The callback's roomIdServer shadows the outer value and stores the
                        // server's room id on the local room.
                        interactor.saveChatToServer(param, chatPosition, true) { roomIdServer ->
                            realmControllerRoom.setRoomIdServer(roomId.toInt(), roomIdServer)
                        }
                    }
                }
            }
        }
        if (agentIdThatWillReceiveForwardingMessage.size > 1) {
            router.setResultBack()
        } else {
            router.goToRoomChat(agentIdThatWillReceiveForwardingMessage[0])
        }
    }

    override fun forwardImageFromActionSend(agentIdThatWillReceiveForwardingMessage: List<Int>) {
        // Only the first agent receives the shared images; an empty list throws.
        router.goToRoomChat(agentIdThatWillReceiveForwardingMessage[0], listImageForward)
    }

    /**
     * Accepts a real room id directly. Otherwise it inserts a room whose local id is the room
     * controller's max index, and runs the action only from insertRoom's callback.
     */
    private fun checkRoomChatIsExist(receiverForwardMessage: Int, roomId: String, action: (updatedRoomId: String) -> Unit) {
        if (roomId.isNotEmpty() && roomId != "null") {
            action(roomId)
        } else {
            val roomIdLocal = realmControllerRoom.getMaxIndex().toString()
            realmControllerRoom.insertRoom(receiverForwardMessage.toString(), roomIdLocal) {
                action(roomIdLocal)
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under external storage and returns its path. It
     * returns "" if any step of the write throws, and a failed gallery insert still returns the
     * path.
     */
    override fun saveBitmap(bitmap: Bitmap, activity: Activity): String {
        var pathImage = ""
        val exte = Environment.getExternalStorageDirectory()
        val corePath = exte.absolutePath
        val myDir = File("$corePath/Sample Realty Broker/Sample Realty Broker Images")

        if (!myDir.exists()) {
            myDir.mkdirs()
        }

        // The name has millisecond resolution and a 24-hour clock.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmssSSS'_bitmap.jpg'", Locale.US).format(Date())
        val fileName = File(myDir, timeStamp)
        var outputStream : FileOutputStream? = null
        try {
            outputStream = FileOutputStream(fileName)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            pathImage  = fileName.path

            // Also register the image in the device gallery
            try {
                MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "Screen","screen")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return pathImage
    }

    /**
     * Reads the "_data" column of the first row. A null cursor, an empty result or a missing
     * column throws, and callers catch it. The use block closes the cursor.
     */
    override fun getUriPath(imageUri: Uri, activity: Activity): String {
        val cursor = activity.contentResolver.query(imageUri, null, null, null, null)!!
        val documentId = cursor.use {
            it.moveToFirst()
            it.getString(it.getColumnIndex("_data"))
        }
        return documentId
    }

    /**
     * Returns file paths only for ACTION_SEND or ACTION_SEND_MULTIPLE with an image MIME type; any
     * other intent yields an empty list.
     */
    private fun getDataFromActionSend(intent: Intent) : ArrayList<String> {
        val listImage = ArrayList<String>()
        val type = intent.type
        if (intent.action == Intent.ACTION_SEND_MULTIPLE && type != null) {
            when {
                type.startsWith("image/") -> {
                    // A missing EXTRA_STREAM makes this cast throw, and nothing here catches it.
                    val imageUri = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) as ArrayList<Uri>
                    for(each in imageUri) {
                        try {
                            // A uri with no file path is skipped, and the rest are still added.
                            listImage.add(getUriPath(each, activity))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                else -> {
                    // A non-image multi-share only shows a short toast and returns no paths.
                    Toast.makeText(activity, "tidak ada gambar", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (intent.action == Intent.ACTION_SEND && type != null) {
            when {
                type.startsWith("image/") -> {
                    val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    try {
                        if (imageUri != null) {
                            listImage.add(getUriPath(imageUri, activity))
                        }
                    } catch (e: Exception) {
                        // No file path for this uri: decode the content and store a copy instead
                        var registralphotoStream: InputStream? = null
                        try {
                            if (imageUri != null) {
                                registralphotoStream = activity.contentResolver.openInputStream(imageUri)
                            }
                            val bitmap: Bitmap? = BitmapFactory.decodeStream(registralphotoStream)
                            if (bitmap != null) {
                                val pathImage = saveBitmap(bitmap, activity)
                                // An empty path means saveBitmap failed, so nothing is added.
                                if (pathImage != "") {
                                    listImage.add(pathImage)
                                }
                            }
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        } finally {
                            registralphotoStream?.close()
                        }
                        e.printStackTrace()
                    }
                }
            }
        }
        return listImage
    }

    /**
     * Shifts the device clock by the session's stored difference. For example, now = 1,000,000
     * with difference 5,000 gives "995000"; with no stored difference it returns the raw
     * milliseconds.
     */
    internal fun getCurrentTime(): String {
        val differenceTime = SessionManager.getDifferenceTime()
        return if (differenceTime != null) {
            val currentTime = System.currentTimeMillis()
            (currentTime - differenceTime.toLong()).toString()
        } else {
            System.currentTimeMillis().toString()
        }
    }

}

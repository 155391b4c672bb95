/*
 * Sends a room chat's network requests and reports their outcomes back to the chat screen:
 * messages, image uploads, read receipts, deletions, favorite toggles, follow requests and the
 * server time. Each network method launches its own coroutine on Dispatchers.IO, builds the call
 * with RestClient and SessionManager.accessToken, and awaits it through BaseController.baseCall
 * with the context cast to Activity. Most of them then switch to Dispatchers.Main before calling
 * the RoomChatInterface.Response or a callback. The only shared state is the pair of upload lists,
 * which uploadImage fills and empties and cancelUpload uses to find a running upload by its
 * adapter position.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.UploadImageModel
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.uploadImage.ImageChatUploadProgress
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.Response

class RoomChatInteractor(private val response: RoomChatInterface.Response, private val context: Context) :
    RoomChatInterface.Interactor {
    // Parallel lists: the upload call at index i belongs to the adapter position at index i
    private val listUploadImage = ArrayList<Deferred<Response<BaseDataApi<UploadImageModel>>>>()
    /**
     * uploadImage adds and removes entries only on the main dispatcher, while cancelUpload changes
     * both lists on whatever thread calls it.
     */
    private val listPosition = ArrayList<Int>()
    /**
     * On SUCCESS with isStatus true, the room id is stored first when hasRoomId is set, and then
     * the server id is reported for the local chatId. isStatus false or FAILED reports a failure,
     * TIME_OUT reports a timeout, and any other status reports nothing.
     */
    override fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean) {
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).postChatMessage(param)
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                if (baseData.statusAccessing == ConfigApp.SUCCESS){
                    if (baseData.isStatus!!){
                        if (hasRoomId){
                            response.saveRoomIdServer(baseData.data!!.roomId!!)
                        }
                        response.successSendChatToServer(chatId, baseData.data!!.serverId.toString())
                    }else {
                        response.failedSendChatToServer(chatId)
                    }
                }else if (baseData.statusAccessing == ConfigApp.FAILED){
                    response.failedSendChatToServer(chatId)
                }else if (baseData.statusAccessing == ConfigApp.TIME_OUT){
                    response.timeOutSendChatToServer(chatId)
                }
            }
        }
    }

    /**
     * Follows the same flow as saveChatToServer, but also calls responseServer(true) right before
     * the success callback. responseServer is never called with false, so failures and timeouts
     * reach the caller only through the response interface.
     */
    override fun saveChatToServerWithResponse(
        param: HashMap<String, String>,
        chatId: Int,
        hasRoomId: Boolean,
        responseServer: (Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).postChatMessage(param)
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                if (baseData.statusAccessing == ConfigApp.SUCCESS){
                    if (baseData.isStatus!!){
                        if (hasRoomId){
                            response.saveRoomIdServer(baseData.data!!.roomId!!)
                        }

                        responseServer(true)
                        response.successSendChatToServer(chatId, baseData.data!!.serverId.toString())
                    }else {
                        response.failedSendChatToServer(chatId)
                    }
                }else if (baseData.statusAccessing == ConfigApp.FAILED){
                    response.failedSendChatToServer(chatId)
                }else if (baseData.statusAccessing == ConfigApp.TIME_OUT){
                    response.timeOutSendChatToServer(chatId)
                }
            }
        }
    }

    /**
     * Sends the file at the image path as the "photo" multipart part through
     * ImageChatUploadProgress, which is given idRealmChat and the context. On success it passes
     * the returned media value and true to responseUpload; on failure or timeout it passes null
     * and false.
     */
    override fun uploadImage(
        idRealmChat: Int,
        image: String,
        roomId: String,
        position: Int,
        responseUpload: (String?, Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch{

            val requestBody = ImageChatUploadProgress(
                idRealmChat,
                context
            )
            requestBody.setFileUpload(File(image))

            // The part's file name is the last path segment, so "/sdcard/pics/b.jpg" is sent as
            // "b.jpg".
            val fileData = MultipartBody.Part.createFormData("photo", File(image).name, requestBody)

            val dataAsync = RestClient.getClient(SessionManager.accessToken).uploadImageAsync(fileData, roomId)
            // The call is registered before it is awaited, so cancelUpload can find it while the
            // upload is still running.
            withContext(Dispatchers.Main){
                listUploadImage.add(dataAsync)
                listPosition.add(position)
            }
            // This suspends until the upload finishes or is cancelled through cancelUpload; what
            // comes back after a cancel depends on BaseController.
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                // Tracking entries are removed here whatever the status.
                val index = listUploadImage.indexOf(dataAsync)
                // The index is -1 when cancelUpload has already removed this entry, so the guard
                // stops a second removal from shifting the other pairs out of step.
                if (index >= 0){
                    listUploadImage.removeAt(index)
                    listPosition.removeAt(index)
                }
                // A status other than the three checked here triggers no callback, so the caller
                // is never told.
                if (baseData.statusAccessing == ConfigApp.SUCCESS){
                    if (baseData.isStatus!!){
                        responseUpload(baseData.data!!.media!!, true)
                    }else {
                        responseUpload(null, false)
                    }
                }else if (baseData.statusAccessing == ConfigApp.FAILED){
                    responseUpload(null, false)
                }else if (baseData.statusAccessing == ConfigApp.TIME_OUT){
                    responseUpload(null, false)
                }
            }
        }
    }

    /**
     * Finds the first tracked upload for the adapter position, cancels its Deferred and drops both
     * entries. With listPosition [4, 7], cancelling 7 gives realPositon 1, so the second call is
     * cancelled. An untracked position gives -1, listUploadImage[-1] throws, and the catch leaves
     * both lists unchanged.
     */
    override fun cancelUpload(positionInAdapter: Int) {
        try{
            val realPositon = listPosition.indexOf(positionInAdapter)
            listUploadImage[realPositon].cancel()
            listUploadImage.removeAt(realPositon)
            // On an ArrayList<Int>, this removes the first element equal to the position, which is
            // the same index as realPositon, so the lists stay aligned.
            listPosition.remove(positionInAdapter)
            Log.d("cancel upload", "upload image " + positionInAdapter + " " + realPositon)

        }catch (ex: Exception){
            ex.printStackTrace()
        }

    }

    /**
     * Fire and forget: the result of baseCall is discarded and nothing is reported back.
     */
    override fun sendNotificationMessageRead(roomId: String, messageId: ArrayList<String>) {
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).sendNotificationReadAsync(roomId, messageId, "1")
            BaseController.baseCall(dataAsync, context as Activity)
        }
    }

    /**
     * Only SUCCESS is reported, with the same message ids; failures and timeouts are silent.
     */
    override fun deleteMessage(roomId: String, messageId: ArrayList<String>) {
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).deleteMessageAsync(roomId, messageId, "1")
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                if (baseData.statusAccessing == ConfigApp.SUCCESS){
                    response.successDeleteMessage(messageId)
                }
            }
        }

    }

    /**
     * Only FAILED and TIME_OUT are reported, with the original ids and isStar; success is not
     * reported.
     */
    override fun setFavoriteOrUnFavoriteChat(
        roomId: String,
        messageId: ArrayList<String>,
        isStar: Boolean
    ) {
        // isStar true sends "favorite" and false sends "un_favorite".
        val action = if (isStar){
            "favorite"
        }else {
            "un_favorite"
        }
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).setFavoriteOrUnFavoriteChatAsync(action,roomId, messageId, "1")
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                if (baseData.statusAccessing == ConfigApp.FAILED){
                    response.failedFavoriteOrUnFavoriteMessage(messageId, isStar)
                }else if (baseData.statusAccessing == ConfigApp.TIME_OUT){
                    response.failedFavoriteOrUnFavoriteMessage(messageId, isStar)
                }
            }
        }
    }

    /**
     * successAddFriend fires only when the status is SUCCESS, isStatus is true and data is
     * non-null; every other outcome is silent.
     */
    override fun addAsFriend(agentId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val dataAsync = RestClient.getClient(SessionManager.accessToken).followAgentAsync(agentId)
            val baseDataAgent = BaseController.baseCall(dataAsync, context as Activity)
            withContext(Dispatchers.Main){
                if (baseDataAgent.statusAccessing == ConfigApp.SUCCESS){
                    if (baseDataAgent.isStatus!!){
                        if (baseDataAgent.data != null){
                            response.successAddFriend()
                        }
                    }
                }
            }
        }
    }

    /**
     * The response parameter hides the class field of the same name. It is invoked on the IO
     * dispatcher, not Main, with baseData.serverTime whatever the status turned out to be.
     */
    override fun getServerTime(response: (Long) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch{
            val dataAsync = RestClient.getClient(SessionManager.accessToken).getServerTimeAsync()
            val baseData = BaseController.baseCall(dataAsync, context as Activity)
            response(baseData.serverTime)
        }
    }

}

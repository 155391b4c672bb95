/*
 * Sends profile edits and avatar uploads to the server on background coroutines and reports each
 * outcome on the main thread. Both methods build a client with the session access token and run
 * the call through BaseController.baseCall. They map the returned status to success, failure or
 * time-out callbacks. On success they first copy the server's account data or new avatar into
 * SessionManager.
 */
package agent.metaproperty.com.app.activity.profile

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.AvatarUploadProgress
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.AccountData
import android.app.Activity
import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * The context must be an Activity, because both methods cast it before calling baseCall. response
 * receives profile-edit outcomes, and responseAvatar receives avatar outcomes and upload progress.
 */
class ProfileInteractor (
    val response: ProfileInterface.Response,
    val responseAvatar: ProfileInterface.ResponseAvatar,
    val context:Context):
    ProfileInterface.Interactor{

    /**
     * Sends the given fields unchanged to editProfile. Each call starts its own IO scope, and
     * nothing here cancels it. A status other than SUCCESS, TIME_OUT or FAILED fires no callback.
     */
    override fun saveMyData(param: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).editProfile(param),
                context as Activity
            )

            if (responseData.statusAccessing == ConfigApp.SUCCESS){
                // A SUCCESS transport status can still carry a rejected request. isStatus tells
                // the two apart, and a false value is reported as a failed edit.
                if (responseData.isStatus!!){
                    val data = responseData.data as AccountData
                    // Null text fields are stored as empty strings, so SessionManager never
                    // receives null for them.
                    SessionManager.saveMyData(
                        noHp = data.phone ?: "",
                        noWhatsApp = data.whatsapp ?: "",
                        address = data.address ?: "",
                        bankAccName = data.bankAccName ?: "",
                        bankAcc = data.bankAcc ?: "",
                        nameOfBank = data.bank ?: "",
                        state = data.state ?: "",
                        email = data.email ?: "",
                    )

                    // Missing numbers fall back to other values: unread notifications keep the
                    // currently stored count, and branchId and contributionStar become 0. metaId
                    // and agentId go through toString, so a null id is stored as the text "null".
                    SessionManager.saveAgentData(
                        fullName = data.fullname ?: "",
                        agentBusinessName = data.identityName ?: "",
                        metaId = data.metaId.toString(),
                        agentId = data.agentId.toString(),
                        avatar = data.avatar ?: "",
                        referralCode = data.referralMember,
                        division = data.groupName ?: "",
                        agentIdEncrypt = data.agentIdEncrypt ?: "",
                        unread_notification = data.notificationNotRead ?: SessionManager.unreadNotification,
                        branchId = data.branchId ?: 0,
                        contributionStar = (data.totalContributionStar ?: 0)
                    )

                    // Both saves finish before the switch to Main, so the success callback can
                    // read the new values.
                    withContext(Dispatchers.Main){
                        response.successEditProfile()
                    }
                } else {
                    withContext(Dispatchers.Main){
                        response.failedEditProfile()
                    }
                }
            }else if (responseData.statusAccessing == ConfigApp.TIME_OUT){
                withContext(Dispatchers.Main){
                    response.timeOutEditProfile()
                }
            }else if (responseData.statusAccessing == ConfigApp.FAILED){
                withContext(Dispatchers.Main){
                    response.failedEditProfile()
                }
            }
        }

    }

    /**
     * Waits two seconds, then uploads the file as a multipart part named "file" under its own file
     * name. The whole status check runs on Main, including saving the avatar. Statuses outside the
     * three handled ones fire no callback.
     */
    override fun uploadPhotoToServer( imageUri: String) {
        CoroutineScope(Dispatchers.IO).launch{
            delay(2000)
            // imageUri is used directly as a file-system path. The progress body is handed
            // responseAvatar, whose setUploadProgress takes an Int percentage.
            val file = File(imageUri)

            // 1. Create the custom progress request body
            val progressRequestBody = AvatarUploadProgress(
                file =file,
                progress = responseAvatar
            )

            // 2. Wrap it inside MultipartBody.Part
            val requestBody = MultipartBody.Part.createFormData(
                "file",
                file.name,
                progressRequestBody
            )

            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).uploadAvatar(requestBody),
                context as Activity
            )
            withContext(Dispatchers.Main) {
                if (responseData.statusAccessing == ConfigApp.SUCCESS) {
                    if (responseData.isStatus!!) {
                        // The new avatar is saved before the success callback runs, so it
                        // reads the new value from SessionManager.
                        SessionManager.saveAvatarAgent(responseData.avatar)
                        responseAvatar.successChangeProfile()
                    } else {
                        responseAvatar.failedChangeProfile()
                    }
                } else if (responseData.statusAccessing == ConfigApp.FAILED) {
                    responseAvatar.failedChangeProfile()
                } else if (responseData.statusAccessing == ConfigApp.TIME_OUT) {
                    responseAvatar.timeOutChangeProfile()
                }
            }

        }

    }
}

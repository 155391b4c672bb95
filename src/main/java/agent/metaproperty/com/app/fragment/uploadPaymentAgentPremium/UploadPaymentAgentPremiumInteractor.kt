/*
 * Runs the two network calls of the premium-agent payment flow on IO-dispatcher coroutines: a
 * multipart upload of the proof image and a form post of the registration fields. Each call goes
 * through BaseController.baseCall with the context cast to Activity, so the context passed in must
 * be an Activity. Before any Response callback fires, the work switches to the main thread. A
 * non-success access status or a false server status both lead to the matching failure callback.
 */
package agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.UploadImageModel
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.uploadImage.UploadImageevidenceOfPayment
import android.app.Activity
import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class UploadPaymentAgentPremiumInteractor(private val response : UploadPaymentAgentPremiumController.Response, private val context : Context) : UploadPaymentAgentPremiumController.Interactor{
    override fun uploadEvidenceOfPayment(pathMedia: String) {
        // A new scope is created for each call and is not tied to any lifecycle, so the work
        // carries on even if the screen goes away.
        CoroutineScope(Dispatchers.IO).launch {
            delay(2000)

            // The request body is given the same Response instance and is pointed at the file
            // before it is wrapped into the multipart part named file.
            val fileBody = UploadImageevidenceOfPayment(response)

            val file = File(pathMedia)

            fileBody.setFileUpload(file)

            val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)

            val call = RestClient.getClient(SessionManager.accessToken).uploadPaymentAsync(filePart)

            val responseData = BaseController.baseCall(call, context as Activity)

            if (responseData.statusAccessing == ConfigApp.SUCCESS){
                withContext(Dispatchers.Main) {
                    if (responseData.isStatus!!) {
                        // The payload is read as UploadImageModel, and its imagePath becomes the
                        // proof-image path that the presenter later sends at registration.
                        response.successUpload((responseData.data as UploadImageModel).imagePath!!)
                    } else {
                        response.failedUpload()
                    }
                }
            } else {
                withContext(Dispatchers.Main) { response.failedUpload() }
            }
        }
    }

    override fun registerAgentPremium(data: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {

            // The map arrives fully built from the presenter, including payment_proof_image.
            val call = RestClient.getClient(SessionManager.accessToken).registerToAgentPremiumAsync(data)

            val responseData = BaseController.baseCall(call, context as Activity)

            if (responseData.statusAccessing == ConfigApp.SUCCESS){
                withContext(Dispatchers.Main) {
                    if (responseData.isStatus!!) {
                        response.successRegisterAgentPremium()
                    } else {
                        response.failedRegisterAgentPremium()
                    }
                }
            } else {
                withContext(Dispatchers.Main) { response.failedRegisterAgentPremium() }
            }
        }

    }

}

package agent.metaproperty.com.app.fragment.reportForm

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.uploadImage.MediaReportUploadProgress

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.MultipartBody


class ReportFormInteractor(private val response: ReportFormController.Response) : ReportFormController.Interactor{

    /**
     * Upload jobs by the position postMedia got; cancelUploadImage looks them up by it. Cancelling
     * a job during its delay stops the upload before the call, and after it also cancels the call.
     */
    private val listCallImage = HashMap<Int, Job>()

    override fun postMedia(media: String, position: Int, isImage: Boolean) {
        // Runs on the IO dispatcher, and each call gets its own scope, so nothing cancels the job
        // when the screen goes away.
        val job = CoroutineScope(Dispatchers.IO).launch {
            // Short pause before the upload starts
            delay(2000)
            // Progress for this upload is reported to response under the same position and isImage
            // flag.
            val fileBody = MediaReportUploadProgress(response, position, isImage)
            val photoImg = File(media)
            fileBody.setFileUpload(photoImg)
            val photo = MultipartBody.Part.createFormData("file", photoImg.name, fileBody)

            val service = RestClient.getClient(SessionManager.accessToken).uploadReportImageAsync("listing", photo)
            coroutineContext[Job]?.invokeOnCompletion { service.cancel() }
            val result = BaseController.baseCall(service)
            result?.let {
                // A refused, failed or timed-out upload is reported as failed.
                if (it.statusAccessing == ConfigApp.SUCCESS && it.isStatus == true){
                    // On success, data and its path must be non-null, or this throws inside the
                    // coroutine.
                    response.onSuccessUploadImage(position, it.imageId, it.data!!.path!!)
                }else{
                    response.onFailedUploadImage(position)
                }
            }
        }
        synchronized(listCallImage) { listCallImage[position] = job }
    }

    override fun cancelUploadImage(position: Int) {
        try {
            // A position with no entry throws, and the exception is only printed.
            synchronized(listCallImage) { listCallImage[position] }!!.cancel()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun postReportListingToServer(param: HashMap<String, String>, listPath: ArrayList<String>) {
        CoroutineScope(Dispatchers.Main).launch {
            // param must hold "id"; it is sent both in the form map and as its own argument.
            val service = RestClient.getClient(SessionManager.accessToken).postReportListing(param, listPath, param["id"]!!)
            val result = BaseController.baseCall(service)
            result?.let {
                when (it.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // isStatus must be non-null here; false is reported as failed.
                        if (it.isStatus!!){
                            response.onSuccessReportListing()
                        } else {
                            response.onFailedReportListing()
                        }
                    }
                    // The form stays filled, so the agent can send it again.
                    ConfigApp.TIME_OUT -> response.onFailedReportListing()
                    ConfigApp.FAILED -> response.onFailedReportListing()
                }
            }
        }
    }
    
}

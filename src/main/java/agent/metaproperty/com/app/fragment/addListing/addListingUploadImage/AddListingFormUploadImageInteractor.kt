/*
 * Uploads listing images and videos, sets the cover image and deletes media, reporting results
 * through the Response passed in. Each upload is a lazily started coroutine on the IO dispatcher.
 * It is stored by row position in a per-kind job map before it starts, so the cancel methods can
 * find it. While an upload runs, its Deferred call also sits in a shared list, and the job's
 * completion handler cancels that call and drops it. Upload results reach Response from the IO
 * thread, while cover and delete results switch to the main thread first.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingUploadImage

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.uploadImage.MediaAddListingUploadProgress
import agent.modelApi.BaseDataApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import retrofit2.Response
import java.io.File

class AddListingFormUploadImageInteractor(private val response: AddListingFormUploadImageInterface.Response)
    : AddListingFormUploadImageInterface.Interactor {
    /**
     * Calls that are still running. The cancel methods look up the upload job by position and
     * cancelling that job also cancels its call.
     */
    private val listCallImage = ArrayList<Deferred<Response<BaseDataApi<Any>>>>()
    private val listCallIVideo = ArrayList<Deferred<Response<BaseDataApi<Any>>>>()
    /**
     * Upload job for each image row position; a newer upload at the same position replaces the
     * entry. Reads and writes lock on the map itself.
     */
    private val uploadJobImage = HashMap<Int, Job>()
    private val uploadJobVideo = HashMap<Int, Job>()

    /**
     * Handles both media kinds: isImage picks the job map, the endpoint, the call list and which
     * success callback fires.
     */
    override fun postMedia(media: String, position: Int, isImage: Boolean, listingId: String) {
        val jobs = if (isImage) uploadJobImage else uploadJobVideo
        // Started lazily so the job is already in the map before any of its code runs.
        val job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            // Every upload starts two seconds after it is requested. Cancelling during this wait
            // stops the upload before any call is made.
            delay(2000L)
            // This object becomes the request body of the multipart part, and it is given the
            // Response, row position and media kind.
            val fileUpload = MediaAddListingUploadProgress(response, position, isImage)
            val mFile: File = File(media)
            fileUpload.setFileUpload(mFile)
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", mFile.name, fileUpload)
            val callImage: Deferred<Response<BaseDataApi<Any>>> = if (isImage) {
                val call = RestClient.getClient(SessionManager.accessToken).uploadImageListing(body, listingId)
                synchronized(listCallImage) { listCallImage.add(call) }
                call
            } else {
                val call = RestClient.getClient(SessionManager.accessToken).uploadVideoListing(body, listingId)
                synchronized(listCallIVideo) { listCallIVideo.add(call) }
                call
            }

            // Runs however the coroutine ends, including cancellation through a cancel method. It
            // cancels the call, which has no effect if the call already finished, and removes it
            // from both lists; the list that never held it is unchanged.
            coroutineContext[Job]?.invokeOnCompletion {
                callImage.cancel()
                synchronized(listCallImage) { listCallImage.remove(callImage) }
                synchronized(listCallIVideo) { listCallIVideo.remove(callImage) }
            }
            val baseData = BaseController.baseCall(callImage)
            // A status other than these three leaves the row as it is, with no callback.
            when (baseData.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (isImage) {
                        response.onSuccessUploadImage(position, baseData.imageId)
                    } else {
                        response.onSuccessUploadVideo(position)
                    }
                }
                // On failure or time-out the sent bytes do not count: the row goes back to not uploaded.
                ConfigApp.FAILED, ConfigApp.TIME_OUT -> response.setProgressUpload(0, position, isImage)
            }
        }
        synchronized(jobs) { jobs[position] = job }
        // The identity check keeps a newer upload's entry. Example: job A at position 3 is
        // replaced by job B, then A ends; jobs[3] is B, so B stays cancellable.
        job.invokeOnCompletion { synchronized(jobs) { if (jobs[position] === job) jobs.remove(position) } }
        job.start()
    }

    /**
     * Only success is reported, on the main thread, as onSuccessSetCover with the same position;
     * failure and time-out leave the UI unchanged.
     */
    override fun setCoverListing(imageId: String, listingId: String, position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val callCoverListing = RestClient.getClient(SessionManager.accessToken).setListingCoverAsync(imageId, listingId)
            val dataResponseObject = BaseController.baseCall(callCoverListing)
            withContext(Dispatchers.Main) {
                when (dataResponseObject.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        response.onSuccessSetCover(position)
                    }
                    ConfigApp.FAILED -> {
                        // no action
                    }
                    ConfigApp.TIME_OUT -> {
                        // no action
                    }
                }
            }
        }
    }

    /**
     * One delete endpoint serves both kinds; isImage is only handed back to onSuccessDeleteImage,
     * which needs SUCCESS and a true isStatus.
     */
    override fun deleteImage(imageId: String, position: Int, isImage: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            val deleteCall = RestClient.getClient(SessionManager.accessToken).deleteImageAsync(imageId)
            val dataResponse = BaseController.baseCall(deleteCall)
            withContext(Dispatchers.Main) {
                when (dataResponse.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (dataResponse.isStatus!!) {
                            response.onSuccessDeleteImage(position, isImage)
                        }
                    }
                    ConfigApp.FAILED -> {
                        // no action
                    }
                    ConfigApp.TIME_OUT -> {
                        // no action
                    }
                }
            }
        }
    }

    /**
     * If no job is stored for the position, because it never started or already finished, the !!
     * throws and the exception is only printed.
     */
    override fun cancelUploadImage(position: Int) {
        try {
            synchronized(uploadJobImage) { uploadJobImage[position] }!!.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same as cancelUploadImage, using the video job map.
     */
    override fun cancelUploadVideo(position: Int) {
        try {
            synchronized(uploadJobVideo) { uploadJobVideo[position] }!!.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

/*
 * Connects the report form view to the interactor and router, and is the interactor's Response, so
 * its callbacks come back here. It scans device images into one entry per folder for the picker,
 * starts and cancels image uploads by position, and records each finished upload's server path.
 * Callbacks that arrive from IO coroutines are moved to the main thread before the view is
 * touched. postReportListing sends the recorded paths, and a successful report clears them.
 */
package agent.metaproperty.com.app.fragment.reportForm

import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel

import android.app.Activity
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportFormPresenter(private val activity: Activity, private val view: ReportFormController.View) : ReportFormController.Presenter, ReportFormController.Response {

    private val router: ReportFormController.Router = ReportFormRouter(activity)
    private val interactor: ReportFormController.Interactor = ReportFormInteractor(this)
    /**
     * One entry per image folder, holding the folder path and one image path from it; the router
     * receives this same list.
     */
    private val listMedia = ArrayList<MediaAndPathFolderModel>()
    /**
     * Server paths of finished uploads by upload position, in completion order; a canceled
     * upload's path is dropped, and the rest are sent with the report.
     */
    private val listPath = LinkedHashMap<Int, String>()
    override fun getFolderThatContainImages() {
        // Scans on a background thread; listMedia itself is filled on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            getFileImage()
        }
    }

    override fun uploadImage(image: String, position: Int) {
        interactor.postMedia(image, position, true)
    }

    override fun goGetImage(
        fragment: Fragment,
        totalImageUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        router.goGetImage(
            fragment,
            listMedia,
            totalImageUploaded,
            selectedMedia
        )
    }

    override fun postReportListing(param: HashMap<String, String>) {
        // Takes a copy of the paths in insertion order; a position uploaded again keeps its first
        // slot, because assigning an existing key in a LinkedHashMap keeps its order.
        interactor.postReportListingToServer(param, ArrayList(listPath.values))
    }

    private fun getFileImage(){
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        // Newest first, so the first row seen for a folder, which is the one kept, is its most
        // recently modified image.
        val orderBy = "date_modified DESC"
        val contentResolver = activity.contentResolver
        val found = ArrayList<MediaAndPathFolderModel>()
        val cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,columns,
            null,null,orderBy)
        if (cursor != null){
            if (cursor.count > 0){
                if (cursor.moveToFirst()){
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    do {
                        val path: String = cursor.getString(columnIndex)
                        // For example, a path ending in Camera/a.jpg gives the folder path that
                        // ends in Camera, without the trailing slash.
                        val folder = path.substring(0, path.lastIndexOf('/'))
                        // The folder list is rebuilt for every row, so duplicates are checked
                        // against all folders found so far.
                        val listCheckFolder = found.map {
                            it.path
                        }
                        if (folder !in listCheckFolder){
                            val model = MediaAndPathFolderModel(folder, path)
                            found.add(model)
                        }
                    }while (cursor.moveToNext())
                }
            }
        }
        cursor?.close()
        CoroutineScope(Dispatchers.Main).launch {
            // Runs on Main and skips folders already in listMedia, so a repeated scan adds only
            // new folders.
            listMedia.addAll(found.filter { f -> listMedia.none { it.path == f.path } })
        }
    }

    override fun cancelUploadImage(position: Int) {
        // The path is dropped before the job is cancelled, so it is left out of the next report.
        listPath.remove(position)
        interactor.cancelUploadImage(position)
    }

    override fun setProgressUpload(progress: Int, position: Int, isImage: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            view.updateProgressUploadImage(progress, position)
        }
    }

    override fun onSuccessUploadImage(position: Int, imageId: String, path: String) {
        // Called from an IO coroutine, so listPath, like the view, is changed on Main.
        CoroutineScope(Dispatchers.Main).launch {
            listPath[position] = path
            view.successUploadImage(position, imageId)
        }
    }

    override fun onFailedUploadImage(position: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            view.failedUploadImage(position)
        }
    }

    override fun onSuccessDeleteImage(position: Int) {
        view.deleteDataImageInAdapter(position)
    }

    override fun onSuccessReportListing() {
        // Clearing prevents the next report from sending this report's image paths.
        listPath.clear()
        view.restartView()
    }

    override fun onFailedReportListing() {
        view.failedReportListing()
    }

}

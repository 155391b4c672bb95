/*
 * Connects the listing image and video upload screen to its interactor and router. Calls from the
 * view, such as setting a cover, deleting, uploading and cancelling, go to the interactor, which
 * reports back through the Response callbacks; those results are then pushed to the view. It also
 * scans the device media store on a background coroutine to build one entry per folder holding
 * images (listMedia) or videos (listVideos). Those lists are handed to the router when the picker
 * opens, so the picker sees only folders scanned by then. Progress and upload-success callbacks
 * switch to the main dispatcher before touching the view.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingUploadImage

import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import android.app.Activity
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddListingFormUploadImagePresenter(
    private val activity: Activity,
    private val view: AddListingFormUploadImageInterface.View
) : AddListingFormUploadImageInterface.Presenter, AddListingFormUploadImageInterface.Response {

    /**
     * Filled by getFileImage from an IO coroutine with one entry per distinct folder path, and
     * read when the picker opens and through getListMedia.
     */
    private val listMedia = ArrayList<MediaAndPathFolderModel>()
    /**
     * Same shape as listMedia but for videos, filled by getFileVideos.
     */
    private val listVideos = ArrayList<MediaAndPathFolderModel>()
    private val router by lazy {
        AddListingFormUploadImageRouter(
            activity
        )
    }
    /**
     * Created on first use and given this presenter as its Response, so its results come back
     * through the onSuccess and progress callbacks here.
     */
    private val interactor by lazy {
        AddListingFormUploadImageInteractor(
            this
        )
    }

    /**
     * Unlike the upload callbacks below, this and onSuccessDeleteImage call the view directly on
     * whatever thread invokes them.
     */
    override fun onSuccessSetCover(position: Int) {
        this.view.setDataAdapterImageAsCover(position)
    }

    override fun setCover(imageId: String, listingId: String, position: Int) {
        this.interactor.setCoverListing(imageId, listingId, position)
    }

    override fun deleteImage(imageId: String, position: Int, isImage: Boolean) {
        this.interactor.deleteImage(imageId, position, isImage)
    }

    override fun cancelUploadImage(position: Int) {
        this.interactor.cancelUploadImage(position)

    }

    override fun cancelUploadVideo(position: Int) {
        this.interactor.cancelUploadVideo(position)
    }

    override fun onSuccessDeleteImage(position: Int, isImage: Boolean) {
        this.view.deleteDataImageInAdapter(position, isImage)
    }

    /**
     * Launched on Dispatchers.Main so the view update runs on the main thread whatever thread
     * reports the result.
     */
    override fun onSuccessUploadImage(position: Int, imageId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            this@AddListingFormUploadImagePresenter.view.successUploadImage(position, imageId)
        }
    }

    override fun onSuccessUploadVideo(position: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            this@AddListingFormUploadImagePresenter.view.successUploadVideos(position)
        }
    }

    /**
     * isImage picks which list's progress is updated, and position indexes into that list.
     */
    override fun setProgressUpload(progress: Int, position: Int, isImage: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            if (isImage)
                this@AddListingFormUploadImagePresenter.view.updateProgressUploadImage(
                    progress,
                    position
                )
            else
                this@AddListingFormUploadImagePresenter.view.updateProgressUploadVideos(
                    progress,
                    position
                )
        }
    }

    /**
     * Both upload paths share postMedia, where the boolean is false for a video and true for an
     * image.
     */
    override fun uploadVideo(video: String, position: Int, listingId: String) {
        this.interactor.postMedia(video, position, false, listingId)
    }

    override fun uploadImage(image: String, position: Int, listingId: String) {
        this.interactor.postMedia(image, position, true, listingId)
    }

    /**
     * Returns at once while the scan fills listMedia in the background; calling it again adds no
     * duplicate folders because of the path check.
     */
    override fun getFolderThatContainImages() {
        CoroutineScope(Dispatchers.IO).launch {
            getFileImage()
        }
    }

    override fun getFolderThatContainVideos() {
        CoroutineScope(Dispatchers.IO).launch {
            getFileVideos()
        }
    }


    override fun goGetImage(
        fragment: Fragment,
        totalImageUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        // Passes the live listMedia, so only folders found so far reach the picker.
        this.router.goGetImage(fragment, this.listMedia, totalImageUploaded, selectedMedia)
    }

    override fun goGetVideos(
        fragment: Fragment,
        totalVideoUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        this.router.goGetVideos(fragment, this.listVideos, totalVideoUploaded, selectedMedia)
    }

    override fun getListMedia(): ArrayList<MediaAndPathFolderModel> {
        return this.listMedia
    }

    // Walks the directory tree and records the first new folder holding an image, then stops.
    private fun getFile(dir: File) {
        val files = dir.listFiles()
        if (files.size > 1)
            files.sortBy { f ->
                f.name.endsWith(".jpg") || f.name.endsWith(".jpeg") || f.name.endsWith(
                    ".png"
                )
            }
        if (files.size > 1)
            files.sortByDescending { it.lastModified() }
        if (files.isNotEmpty()) {
            for (file in files) {
                if (file.isDirectory) {
                    getFile(file)
                } else {
                    if (file.name.endsWith(".jpg") || file.name.endsWith(".jpeg") || file.name.endsWith(".png")) {
                        val path = file.path
                        val mPath = path.substring(0, path.lastIndexOf("/"))
                        if (!this.listMedia.map { it.path }.contains(mPath)) {
                            this.listMedia.add(MediaAndPathFolderModel(mPath, path))
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries the media store for the file path of every external image, newest modified first,
     * and keeps the first path seen in each folder. Example: rows /sdcard/DCIM/Camera/b.jpg then
     * /sdcard/DCIM/Camera/a.jpg give one entry with folder /sdcard/DCIM/Camera and file b.jpg.
     */
    private fun getFileImage() {
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        val imageCursor = this.activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
            null, orderBy
        )
        if (imageCursor != null) {
            // An empty result skips the loop, and the cursor is still closed below.
            if (imageCursor.count > 0 && imageCursor.moveToFirst()) {
                val dataCol = imageCursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                do {
                    val itemData = imageCursor.getString(dataCol)
                    // Cutting at the last slash gives the folder, and the linear check over
                    // existing paths keeps one entry per folder.
                    val mImagePath = itemData.substring(0, itemData.lastIndexOf("/"))
                    if (!this.listMedia.map { it.path }.contains(mImagePath)) {
                        this.listMedia.add(MediaAndPathFolderModel(mImagePath, itemData))
                    }
                } while (imageCursor.moveToNext())
            }
        }
        imageCursor?.close()
    }

    /**
     * Mirrors getFileImage for videos but passes no sort order, so the file kept for each folder
     * is whichever row the provider returns first.
     */
    private fun getFileVideos() {
        val columns = arrayOf(MediaStore.Video.Media.DATA)
        val imageCursor = this.activity.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null,
            null, null
        )
        if (imageCursor != null) {
            if (imageCursor.count > 0 && imageCursor.moveToFirst()) {
                val dataCol = imageCursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                do {
                    val itemData = imageCursor.getString(dataCol)
                    val mImagePath = itemData.substring(0, itemData.lastIndexOf("/"))
                    if (!this.listVideos.map { it.path }.contains(mImagePath)) {
                        this.listVideos.add(MediaAndPathFolderModel(mImagePath, itemData))
                    }
                } while (imageCursor.moveToNext())
            }
        }
        imageCursor?.close()
    }

}

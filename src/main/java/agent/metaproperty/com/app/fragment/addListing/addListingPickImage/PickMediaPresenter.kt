/*
 * Lists the media files that sit directly in a folder. The MediaStore query runs on the IO
 * dispatcher, and the result is delivered on main only if the fragment is still attached. Files
 * passed earlier through setSelectedMedia are left out, so that call must come before
 * getImageOnFolder or getVideosOnFolder to take effect. Picks made on this screen are kept in
 * selectedImage, which getSelectedImage returns as the same list object.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingPickImage

import agent.metaproperty.com.model.MediaImageModel

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList

/**
 * Lists the images or videos of one folder, newest first, and keeps the ones picked on this
 * screen. Media chosen before the screen opened (setSelectedMedia) are left out of the list.
 */
class PickMediaPresenter(private val view: PickMediaInterface.View) : PickMediaInterface.Presenter {

    /**
     * Returned by reference, so callers see later additions and removals.
     */
    private val selectedImage = ArrayList<MediaImageModel>()
    /**
     * Compared by the media path only.
     */
    private val mediaChosenBefore = ArrayList<MediaImageModel>()

    override fun getImageOnFolder(pathFolder: String?) {
        getMediaOnFolder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pathFolder)
    }

    override fun getVideosOnFolder(pathFolder: String?) {
        getMediaOnFolder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pathFolder)
    }

    private fun getMediaOnFolder(uri: Uri, pathFolder: String?) {
        // The view must be a Fragment, or this throws ClassCastException.
        val fragment = view as Fragment
        // The application context is used so the background query does not hold the fragment's
        // activity.
        val context = fragment.requireContext().applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val listMedia = getFile(context, uri, pathFolder)
            withContext(Dispatchers.Main) {
                // A null context means the fragment was detached while querying, and the result is
                // dropped.
                if (fragment.context != null) view.onListImageReady(listMedia)
            }
        }
    }

    // The files directly inside the folder, newest first
    private fun getFile(context: Context, uri: Uri, pathFolder: String?): ArrayList<MediaImageModel> {
        val listMedia = ArrayList<MediaImageModel>()
        // A null folder gives an empty list and runs no query.
        if (pathFolder == null) return listMedia
        // LIKE with "folder/%" also matches files in subfolders, which the parent check below
        // removes. For folder /a/b, /a/b/x.jpg is kept, while /a/b/c/y.jpg matches the query but
        // is dropped.
        val cursor = context.contentResolver.query(
            uri, arrayOf(MediaStore.MediaColumns.DATA), MediaStore.MediaColumns.DATA + " LIKE ?",
            arrayOf("$pathFolder/%"), MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )
        cursor?.apply {
            val columnIndex = getColumnIndex(MediaStore.MediaColumns.DATA)
            while (moveToNext()) {
                // Rows with no path are skipped.
                val file = getString(columnIndex) ?: continue
                // Every matched path contains '/' because of the LIKE pattern, so lastIndexOf
                // always finds one here.
                if (file.substring(0, file.lastIndexOf('/')) == pathFolder &&
                    mediaChosenBefore.none { it.media == file }
                ) {
                    listMedia.add(MediaImageModel(file))
                }
            }
            close()
        }
        return listMedia
    }

    /**
     * Replaces the list instead of adding to it.
     */
    override fun setSelectedMedia(selectedMedia: ArrayList<MediaImageModel>) {
        mediaChosenBefore.clear()
        mediaChosenBefore.addAll(selectedMedia)
    }

    override fun saveSelectedImage(image: MediaImageModel) {
        // No duplicate check is made, so saving the same model twice stores it twice. remove takes
        // out only the first equal entry.
        selectedImage.add(image)
    }

    override fun removeSelectedImage(image: MediaImageModel) {
        selectedImage.remove(image)
    }

    override fun removeAllSelectedImage() {
        selectedImage.clear()
    }

    override fun getSelectedImage(): ArrayList<MediaImageModel> {
        return selectedImage
    }
}

/*
 * Reads image or video file paths from MediaStore on a background thread and reduces them to one
 * entry per parent folder. The result is handed to the view on the main thread. videos must be set
 * before getFolderThatContainImages is called. listMedia is never cleared, so a repeated scan
 * appends to it, and the view receives that same list instance.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingPickFolder

import agent.metaproperty.com.model.MediaAndPathFolderModel

import android.content.Context
import android.provider.MediaStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickFolderPresenter(private val view: PickFolderInterface.View, private val context: Context) : PickFolderInterface.Presenter {

    internal val listMedia = arrayListOf<MediaAndPathFolderModel>()

    override var videos = false

    override fun getFolderThatContainImages() {
        // The query runs on the IO dispatcher, and only the callback is switched to Main, where
        // the view can touch the UI.
        CoroutineScope(Dispatchers.IO).launch {
            getFile()

            withContext(Dispatchers.Main) {
                view.onDataFolderReady(listMedia)
            }
        }
    }

    // Collects each distinct parent folder of the images (or videos), newest first
    internal fun getFile() {
        val uri = if (videos) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Only the file-path column is requested, sorted by DATE_MODIFIED descending, so each
        // folder's stored file is its most recently modified one; the Images column constants are
        // used for videos too.
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")
        if (cursor != null && cursor.count > 0) {
            cursor.apply {
                if (!moveToFirst())
                    return@apply

                val columnIndex = getColumnIndex(MediaStore.Images.Media.DATA)
                do {
                    val file = cursor.getString(columnIndex)
                    val index = file.lastIndexOf('/')
                    // For example, "/storage/emulated/0/DCIM/Camera/a.jpg" yields the folder
                    // "/storage/emulated/0/DCIM/Camera".
                    val folder = file.substring(0, index)

                    // Rebuilds the list of paths for every row, so a folder already seen is
                    // skipped.
                    if (!listMedia.map { it.path }.contains(folder)) {
                        listMedia.add(
                            MediaAndPathFolderModel(
                                folder,
                                file
                            )
                        )
                    }
                } while (moveToNext())
            }
        }
        // Closes the cursor on every route, including an empty result.
        cursor?.close()
    }
}

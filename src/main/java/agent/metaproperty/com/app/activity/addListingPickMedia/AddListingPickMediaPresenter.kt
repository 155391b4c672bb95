/*
 * Turns picked media items into result paths on a background IO coroutine, then hands the finished
 * list to the router on the main thread. For images, each file is saved through
 * ApplicationUtility, and the segments of the returned URI are rebuilt into a path. Other media
 * keep their original path. The router then returns the list to the calling activity and closes
 * it.
 */
package agent.metaproperty.com.app.activity.addListingPickMedia

import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.ApplicationUtility
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view must also be an Activity and a Context, because it is cast to both. A failed cast
 * throws.
 */
class AddListingPickMediaPresenter(private val view: AddListingPickMediaInterface.View) :
    AddListingPickMediaInterface.Presenter {

    /**
     * The router is built at construction, so the cast to Activity runs as soon as the presenter
     * is created.
     */
    private val router: AddListingPickMediaInterface.Router =
        AddListingPickMediaRouter(view as Activity)

    private val listMedia = ArrayList<MediaAndPathFolderModel>()

    override fun sendResultBack(data: ArrayList<MediaImageModel>, isImage: Boolean) {

        // Each call creates its own scope on the IO dispatcher, which keeps file saving off the
        // main thread.
        val uploadScope = CoroutineScope(Dispatchers.IO)
        uploadScope.launch {
            val listReceiveData = ArrayList<MediaImageModel>()
            // The async block is awaited at once, so the list is complete and in input order
            // before it is sent.
            async {
                data.forEach {
                    val path = it.media
                    val listSplit = path.split("/")
                    var stringToCut = ""
                    var stringResult = ""
                    var dotWithoutFormat = 0

                    // File name without its extension
                    stringToCut =
                        listSplit[listSplit.size - 1]
                    // Example: "a/b/photo.jpg" gives "photo.jpg", last dot at 5, so
                    // "photo". A name with no dot is kept whole.
                    dotWithoutFormat = stringToCut.lastIndexOf('.')
                    stringResult = if (dotWithoutFormat >= 0) stringToCut.substring(0, dotWithoutFormat) else stringToCut

                    if (isImage) {
                        val absolutePathRoot =
                            ApplicationUtility.saveDrawableToStorage(
                                imagePath = path,
                                fileName = stringResult,
                                context = view as Context
                            )
                        val externalStorageDir = Environment.getExternalStorageDirectory()
                        val absolutePathCourse = externalStorageDir.absolutePath
                        val arr = mutableListOf<String>()
                        // This throws if saveDrawableToStorage returns null, which fails the
                        // coroutine and sends no result.
                        arr.addAll(absolutePathRoot?.pathSegments!!)
                        // Only the first segment is checked. If it differs from the literal, it is
                        // replaced by the external storage root before joining. For example,
                        // segments ["x","y.png"] with root "/storage/emulated/0" give
                        // "/storage/emulated/0/y.png".
                        if (arr[0] != "/Meta Property Agent/Meta Property Agent Images") {
                            arr[0] = absolutePathCourse
                        }
                        val drawable = MediaImageModel(arr.joinToString(separator = "/"))
                        listReceiveData.add(drawable)
                        Log.d("URI", arr.joinToString(separator = "/"))
                    } else {
                        val drawable =
                            MediaImageModel(path)
                        listReceiveData.add(drawable)
                    }
                }
            }.await()
            // This switches to Main because the router sets the activity result and finishes the
            // activity.
            withContext(Dispatchers.Main) { router.sendResultBack(listReceiveData) }
        }
    }
}

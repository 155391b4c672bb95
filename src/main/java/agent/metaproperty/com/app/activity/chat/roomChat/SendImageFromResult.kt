package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.ApplicationUtility
import android.net.Uri
import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendImageFromResult(activity: RoomChatActivity, uri: Uri) {
    val imageRealPath = ApplicationUtility.getImageRealPath(activity, uri)!!
    val file_name = imageRealPath.split("/")
    // Takes the last path segment, e.g. "/a/b/photo.jpg" gives "photo.jpg"; the next step drops
    // the extension from the last dot on, giving "photo".
    val nama: String = file_name[file_name.size - 1]
    // file name without its extension
    val name = nama.substringBeforeLast(".")
    val imageUri = ApplicationUtility.saveDrawableToStorage(null, imageRealPath, name, activity, false)
    val absolutePath: String = Environment.getExternalStorageDirectory().absolutePath
    val path = ArrayList(imageUri?.pathSegments!!)
    if (path[0].equals("/Meta Property Agent/Meta Property Agent Images")) {
    } else {
        path[0] = absolutePath
    }
    val joinToString = path.joinToString("/")
    // Only the presenter call runs on the main thread; the path work above runs in the caller's
    // context.
    withContext(Dispatchers.Main){
        activity.presenter.sendMessageImage(joinToString,0)
    }
}

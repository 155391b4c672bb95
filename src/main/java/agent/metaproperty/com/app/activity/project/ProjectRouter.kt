/*
 * Turns presenter requests into Android navigation and share intents: opening the filter screen
 * for a result, sharing plain text through a chooser, and sharing project images through the
 * in-app image viewer or straight to a chosen app. The direct path downloads images over HTTP off
 * the main thread and saves each one to storage to get a Uri. It then copies the share text to the
 * clipboard and starts the target app only from the help dialog's callback.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.project.projectFilter.ProjectFilter
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.ApplicationUtility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.widget.Toast

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProjectRouter(private val activity: Activity) : ProjectController.Router {

    override fun goToFilter(params: HashMap<String, Any>?) {
        val intent = Intent(activity, ProjectFilter::class.java)
        // The current filter map, possibly null, is passed on so the filter screen can prefill it;
        // the result returns to the activity under ConfigApp.PROJECT_FILTER.
        intent.putExtra("params", params)
        activity.startActivityForResult(intent, ConfigApp.PROJECT_FILTER)
    }

    override fun shareLink(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to)))
    }

    override fun shareImage(
        listOfUri: List<MediaModel>,
        shareText: String,
        projectName: String,
        type: Int,
        editAble: Boolean
    ) {
        // SHARE_IMAGE and POSTING_CONTENT open the in-app viewer with the media list, and every
        // other type goes through download and direct share. Both casts need the list to be a
        // java.util.ArrayList at runtime, which the presenter's toMutableList() gives.
        if (type == ProjectDetail.SHARE_IMAGE || type == ProjectDetail.POSTING_CONTENT) {
            val intent = Intent(activity, ViewImage::class.java)
            intent.putExtra("title", activity.getString(R.string.share_image))
            intent.putExtra("share", true)
            intent.putExtra("editAble", editAble)
            intent.putExtra("name", projectName)
            intent.putParcelableArrayListExtra("media", listOfUri as java.util.ArrayList<out Parcelable>)
            intent.putExtra("shareText", shareText)
            activity.startActivity(intent)
        } else {
            preparingShareImage(listOfUri as ArrayList<MediaModel>, projectName, shareText, type)
        }
    }

    /**
     * Maps the share type to the package of the receiving app; SHARE_IMAGE_FACEBOOK and
     * SHARE_IMAGE_INSTAGRAM each have their own package, and every other type falls through to the
     * last one.
     */
    internal fun getPackage(type: Int): String {
        return if (type == ProjectDetail.SHARE_IMAGE_FACEBOOK) {
            "com.facebook.katana"
        }else if(type == ProjectDetail.SHARE_IMAGE_INSTAGRAM){
            return "com.instagram.android"
        } else {
            "com.whatsapp"
        }
    }

    private fun preparingShareImage(
        selectedData: ArrayList<MediaModel>,
        projectName: String,
        shareText: String,
        type: Int
    ) {
        // Downloads run off the main thread; the list can come back shorter than asked for,
        // because saves that return no Uri are skipped.
        CoroutineScope(Dispatchers.IO).launch {
            val uriList = withContext(Dispatchers.Default) {
                getImagePath(selectedData, projectName, type)
            }
            // The single-image type needs one Uri for EXTRA_STREAM, so with none the loading
            // indicator is hidden and nothing is shared; other types go on even with an empty
            // list.
            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM && uriList.isEmpty()) {
                withContext(Dispatchers.Main) {
                    (activity as Project).hideLoading()
                }
                return@launch
            }

                val sharingIntent = Intent().apply {
                    setPackage(getPackage(type))
                    setType("image/*")
                    // The single-image type sends one stream with ACTION_SEND and the others send
                    // the whole list with ACTION_SEND_MULTIPLE; the read-permission flag lets the
                    // target app open the saved images.
                    if (type ==
                        ProjectDetail.SHARE_IMAGE_INSTAGRAM
                    ) {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, uriList[0] as Parcelable)
                    } else {
                        action = Intent.ACTION_SEND_MULTIPLE
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList as ArrayList<Uri>)
                    }
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    putExtra(Intent.EXTRA_TITLE, shareText)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                withContext(Dispatchers.Main) {
                    // Share text goes to the clipboard so it can be pasted in the target app
                    var manager: ClipboardManager =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    var data = ClipData.newPlainText("text", shareText)
                    manager.setPrimaryClip(data)
                    (activity as Project).hideLoading()
                    // The intent starts only from the dialog's callback, and if no app can take it
                    // a short toast is shown instead. The casts to Project require the activity to
                    // be that screen.
                    activity.showDialogShareHelpInfo {
                        try {
                            activity.startActivity(sharingIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, "Aplikasi tidak tersedia", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }

        }
    }

    internal fun getImagePath(
        selectedData: ArrayList<MediaModel>,
        projectName: String,
        type: Int
    ): List<Uri> {
        val uriList = ArrayList<Uri>()

        // Instagram takes a single image, other targets at most five
        var index = if (type ==
            ProjectDetail.SHARE_IMAGE_INSTAGRAM
        ) 1 else if (selectedData.size > 5) 5 else selectedData.size

        Log.d("getimagepath", "index >>>>>>>>> " + index)

        // For example, with 8 media and a multi-image type 5 images are saved, and with 3 media
        // all 3 are saved; each entry's media URL must be non-null.
        for (i in 0 until index) {
            val data = selectedData[i]
            // The saved file name is projectName plus this id, so "Tower" and image id 12 give
            // "Tower12"; without imageid or mediaId, the current time in milliseconds cut to Int
            // is used.
            val idImage = data.imageid ?: data.mediaId ?: System.currentTimeMillis().toInt()
            val res: Resources = activity.getResources()
            val bitmap = getBitmapFromURL(data.media!!)
            val imageDrawable: Drawable = BitmapDrawable(res, bitmap)
            val uri = ApplicationUtility.saveDrawableToStorage(
                imageDrawable,
                null,
                (projectName + idImage),
                activity,
                false
            )
            if(uri!=null) uriList.add(uri)
        }
        return uriList
    }

    /**
     * Blocking HTTP download, so it must run off the main thread, as preparingShareImage arranges.
     * A malformed URL or any I/O error gives null; the stream is closed by use and the connection
     * is disconnected in every case.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(src)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            input.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            connection?.disconnect()
        }
    }
}

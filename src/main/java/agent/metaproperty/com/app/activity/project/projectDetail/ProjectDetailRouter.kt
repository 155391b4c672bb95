/*
 * Turns project-detail actions into Android navigation: sharing text through the system chooser,
 * sharing images either through the ViewImage screen or straight to one social app, returning
 * favourite state to the caller, and opening the gallery and comment screens. Direct image sharing
 * runs in a coroutine, where up to five media URLs (one for the Instagram type) are downloaded and
 * saved to storage as Uris before a send intent for one package is built. On the main thread the
 * share text goes to the clipboard, loading is hidden, and a help dialog starts the intent. Direct
 * sharing casts the activity to ProjectDetail, so the router must be built with that activity.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.ApplicationUtility
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Log
import android.widget.Toast
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProjectDetailRouter(
    private val activity: Activity

) : ProjectDetailController.Router {
    override fun shareLink(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(
            Intent.createChooser(
                intent,
                activity.getString(R.string.share_to)
            )
        )
    }

    override fun shareImage(
        listOfUri: List<MediaModel>,
        shareText: String,
        projectName: String,
        type: Int,
        editAble: Boolean
    ) {
        // SHARE_IMAGE and POSTING_CONTENT open ViewImage with sharing enabled; every other type
        // goes to direct app sharing.
        if (type == ProjectDetail.SHARE_IMAGE || type == ProjectDetail.POSTING_CONTENT){
            val intent = Intent(activity, ViewImage::class.java)
            intent.apply {
                putExtra("title", activity.getString(R.string.share_image))
                putExtra("share", true)
                putExtra("editAble", editAble)
                putExtra("name", projectName)
                // The cast needs listOfUri to be an ArrayList at runtime, or null.
                putParcelableArrayListExtra("media", listOfUri as ArrayList<MediaModel>?)
                putExtra("shareText", shareText)
            }
            activity.startActivity(intent)
        } else {
            preparingShareImage(listOfUri as ArrayList<MediaModel>, projectName, shareText, type)
        }
    }

    /**
     * share image to social media
     * @param type = Instagram shares only one image
     *  @param type = others (Facebook, Whatsapp) share up to five images
     */
    private fun preparingShareImage(selectedData: ArrayList<MediaModel>, projectName: String, shareText: String, type: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Downloading and file writing run on the Default dispatcher inside the IO coroutine.
            val imagesPath = withContext(Dispatchers.Default) {
                val result = getImagePath(selectedData, projectName, type)
                result
            }
            // Instagram reads imagesPath[0], so an empty result returns here after hiding loading;
            // other types go on even with an empty list.
            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM && imagesPath.isEmpty()) {
                withContext(Dispatchers.Main) {
                    (activity as ProjectDetail).hideLoading()
                }
                return@launch
            }
            val intent = Intent()
            // The intent targets one package; if that app is missing, startActivity throws
            // ActivityNotFoundException, which is caught below.
            intent.setPackage(getPackage(type))
            intent.type = "image/*"

            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM) {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, imagesPath[0])
            } else {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesPath as ArrayList<Uri>)
            }

            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            intent.putExtra(Intent.EXTRA_TITLE, shareText)

            // Lets the receiving app read the saved image Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            withContext(Dispatchers.Main) {
                // The clipboard is set before the help dialog, and the intent is started only from
                // the dialog's callback.
                val clipboard =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", shareText)
                clipboard.setPrimaryClip(clip)
                (activity as ProjectDetail).hideLoading()
                activity.showDialogShareHelpInfo {
                    try {
                        activity.startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(activity, "Aplikasi tidak tersedia", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    private fun getPackage(type: Int): String {
        // Facebook and Instagram types map to their packages, and any other type falls back to
        // WhatsApp.
        return if (type == ProjectDetail.SHARE_IMAGE_FACEBOOK) {
            "com.facebook.katana"
        } else {
            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM) {
                "com.instagram.android"
            } else {
                "com.whatsapp"
            }
        }
    }


    private fun getImagePath(
        selectedData: ArrayList<MediaModel>,
        projectName: String,
        type: Int
    ): List<Uri> {
        val list = ArrayList<Uri>()
        var size = 0

        // For example, 8 selected items give size 5 and 3 give 3. The Instagram type then forces
        // size to 1.
        size =   if (selectedData.size > 5) 5 else selectedData.size // 5 is max limit Image for share

        if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM){
            size = 1
        }
        Log.d("getimagepath","index >>>>>>>>> $size" )
        for (i in 0 until size) {
            val data = selectedData[i]
            val id = data.imageid ?: data.mediaId
            // The file name is projectName plus imageid, else mediaId, else the current time
            // truncated to Int, so "Tower" with id 42 gives "Tower42".
            val inId = id ?: System.currentTimeMillis().toInt()
            // data.media must be non-null. A failed download gives a null bitmap to the drawable.
            val drawable = BitmapDrawable(
                activity.resources,
                getBitmapFromURL(data.media!!)
            )
            val bitmapToFile = ApplicationUtility.saveDrawableToStorage(
                drawable,
                fileName = projectName + inId,
                context = activity
            )
            // Items whose save returns null are skipped, so the list can be shorter than size.
            if (bitmapToFile != null) list.add(bitmapToFile)
        }
        return list
    }

    /**
     * Opens an HTTP connection and decodes the body into a Bitmap. Any IOException, including a
     * malformed URL, returns null, and the connection is closed in finally either way.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        return try {
            val url = URL(src)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                connection.inputStream.use { input ->
                    BitmapFactory.decodeStream(input)
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only sets the result and does not finish the activity, so the caller gets position and
     * isFavourite when ProjectDetail closes.
     */
    override fun backToProjectList(position: Int, isFavourite: Int) {
        val intent = Intent().apply {
            putExtra("position", position)
            putExtra("isFavourite", isFavourite)
        }
        activity.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * With share false, ViewImage opens for viewing only, and name is used as both title and name.
     */
    override fun viewAllImage(imageData: ArrayList<MediaModel>, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putParcelableArrayListExtra("media", imageData)
        intent.putExtra("share", false)
        intent.putExtra("title", name)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun goToComment(commentParams: HashMap<String, String>) {
        val intent = Intent(activity, CommentActivity::class.java)
        intent.putExtra("subjectForComment", commentParams)
        activity.startActivity(intent)
        // The slide-up transition has to be set right after startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.stay)
    }
}

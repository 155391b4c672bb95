/*
 * Turns requests from the project detail screen into Android intents started on the held activity:
 * comments, map location, text sharing, image viewing and image sharing. backToProjectList only
 * sets the activity result and starts nothing. Generic share types open ViewImage in share mode.
 * Other types go through preparingShareImage, which downloads and saves images in a coroutine via
 * getImagePath and getBitmapFromURL, then returns to the main thread to fill the clipboard and
 * launch the target app. That path casts the activity to NewProjectDetail.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailModel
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
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewProjectDetailRouter(val activity: Activity): NewProjectDetailController.Router {
    override fun goToComment(commentParams: HashMap<String, String>) {
        val intent = Intent(activity, CommentActivity::class.java)
        intent.putExtra("subjectForComment", commentParams)
        activity.startActivity(intent)
        // The enter animation slides the comment screen up while the current screen stays in
        // place.
        activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.stay)
    }

    /**
     * Only sets RESULT_OK with the position and favourite flag; the caller must still finish the
     * activity before the list screen receives them.
     */
    override fun backToProjectList(position: Int, isFavourite: Int) {
        val intent = Intent()
        intent.putExtra("position", position)
        intent.putExtra("isFavourite", isFavourite)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun openListingLocation(lat: String, lng: String) {
        // The coordinates go into the query unchanged, so whatever strings arrive become the
        // location.
        val uri = "http://maps.google.com/maps?q=loc:$lat,$lng"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        activity.startActivity(intent)
    }

    override fun shareLink(text: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }

        // The chooser asks the user for a target on every share, titled with the share_to string.
        val shareIntent = Intent.createChooser(sendIntent, activity.getString(R.string.share_to))
        activity.startActivity(shareIntent)
    }

    override fun viewAllImage(imageData: ArrayList<MediaModel>, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putParcelableArrayListExtra("media", imageData)
        intent.putExtra("share", false)
        intent.putExtra("title", name)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun goToSitePlan(projectDetail: ProjectDetailModel) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("title", "${projectDetail.projectname}")
        intent.putExtra("share", false)
        intent.putExtra("name", "${projectDetail.projectname}")
        // siteplan must be an ArrayList at runtime for this cast to succeed.
        intent.putParcelableArrayListExtra("media", projectDetail.siteplan as ArrayList<MediaModel>)
        activity.startActivity(intent)
    }

    override fun shareImage(listOfUri: List<MediaModel>, shareText: String, projectName: String, type: Int, editAble: Boolean) {
        // These two types let the user review the images in ViewImage first. Every other type
        // shares straight to the app chosen by getPackage.
        if (type == ProjectDetail.SHARE_IMAGE || type == ProjectDetail.POSTING_CONTENT) {
            val intent = Intent(activity, ViewImage::class.java)
            intent.putExtra("title", activity.getString(R.string.share_image))
            intent.putExtra("share", true)
            intent.putExtra("editAble", editAble)
            intent.putExtra("name", projectName)
            intent.putParcelableArrayListExtra("media", listOfUri as ArrayList<MediaModel>)
            intent.putExtra("shareText", shareText)
            activity.startActivity(intent)
        } else {
            preparingShareImage(listOfUri as ArrayList<MediaModel>, projectName, shareText, type)
        }

    }

    /**
     * Any type other than the Facebook and Instagram constants, unknown values included, maps to
     * the WhatsApp package.
     */
    fun getPackage(type: Int): String {
      return  if (type == ProjectDetail.SHARE_IMAGE_FACEBOOK)
            "com.facebook.katana"
        else if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM)
            "com.instagram.android"
        else
            "com.whatsapp"
    }

    private fun preparingShareImage(selectedData: ArrayList<MediaModel>, projectName: String, shareText: String, type: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Downloading and saving run on Default inside a coroutine launched on IO. Every view
            // and activity call is moved back to Main.
            val imagePath = withContext(Dispatchers.Default) {
                getImagePath(selectedData, projectName, type)
            }

            // Instagram needs exactly one image, so an empty result stops here after hiding the
            // loader. Other types continue even with an empty list.
            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM && imagePath.isEmpty()) {
                withContext(Dispatchers.Main) {
                    (activity as NewProjectDetail).hideLoading()
                }
                return@launch
            }

            val intent = Intent()
            intent.`package` = getPackage(type)
            intent.type = "image/*"
            // Instagram gets a single stream with ACTION_SEND. The others get ACTION_SEND_MULTIPLE
            // with the whole list.
            if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM) {
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, imagePath[0])
            } else {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePath as ArrayList<Uri>)
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            intent.putExtra(Intent.EXTRA_TITLE, shareText)
            // Lets the receiving app read the saved image URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            withContext(Dispatchers.Main) {
                val clipboard: ClipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The share text is also copied to the clipboard, so the user can paste it if the
                // target drops EXTRA_TEXT.
                val clip = ClipData.newPlainText("text", shareText)
                clipboard.setPrimaryClip(clip)
                (activity as NewProjectDetail).hideLoading()
                // The intent starts only when the dialog invokes this callback. If the package is
                // not installed, a toast is shown instead.
                activity.showDialogShareHelpInfo {
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(activity, "Aplikasi tidak tersedia",
                            Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }
    }


    fun getImagePath(selectedData: ArrayList<MediaModel>, projectName: String, type: Int): List<Uri> {

        val imagePath = ArrayList<Uri>()
        // Instagram takes a single image, other targets at most five
        val max = if (type == ProjectDetail.SHARE_IMAGE_INSTAGRAM) minOf(1, selectedData.size)
        else {
            // For example, eight items give five for a multi-image share, and zero items for
            // Instagram give zero, so the loop below is skipped.
            when {
                selectedData.size > 5 -> 5
                else -> selectedData.size
            }
        }

        Log.d("getimagepath", "index >>>>>>>>> $max")
        for (i in 0 until (max)) {
            val selectImage = selectedData[i]
            // The file-name suffix comes from imageid, then mediaId, and finally the current time
            // in milliseconds truncated to Int.
            val id = selectImage.imageid ?: (selectImage.mediaId ?: System.currentTimeMillis().toInt())
            val stringImage = selectImage.media
            // media must be non-null here. A failed download passes a null bitmap into the
            // drawable, which is still handed to saveDrawableToStorage.
            val image = BitmapDrawable(activity.resources, getBitmapFromURL(stringImage!!))
            val savedPath = ApplicationUtility.saveDrawableToStorage(
                image, null, projectName + id, activity, false
            )
            // A null saved path is skipped, so the result can be shorter than max.
            savedPath?.let { imagePath.add(it) }
        }
        return imagePath
    }




    /**
     * Returns null on any IOException. BitmapFactory.decodeStream also returns null when the bytes
     * are not a decodable image.
     */
    private fun getBitmapFromURL(src: String): Bitmap? {
        var connection: HttpURLConnection? = null
        return try {
            val url = URL(src)
            val conn: HttpURLConnection = url
                .openConnection() as HttpURLConnection
            connection = conn
            conn.doInput = true
            conn.connect()
            // use closes the input stream even if decoding throws.
            conn.getInputStream().use { input: InputStream ->
                BitmapFactory.decodeStream(input)
            }
        } catch (e: IOException) {
            // Log exception
            e.printStackTrace()
            null
        } finally {
            // connection is set only after openConnection succeeds, so only an opened connection
            // is disconnected, on both the success and failure paths.
            connection?.disconnect()
        }
    }




}

/*
 * Stateless helpers for Android version checks, for saving images to app-specific or shared
 * storage, for turning a content Uri into a file path and for stripping HTML tags.
 * saveDrawableToStorage reads an image from a path or a drawable, writes it once under the app's
 * external files directory and returns a FileProvider Uri. saveMediaToStorage writes a JPEG into
 * the public Pictures folder, using MediaStore on Android Q and later.
 */
package agent.metaproperty.com.utility

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object ApplicationUtility {
    fun isAboveKitkat(): Boolean {
        return osValidation(19)
    }

    fun isAboveMarsmello(): Boolean {
        return osValidation(23)
    }

    fun isAboveLollipop(): Boolean {
        return osValidation(21)
    }

    fun isAboveNougat(): Boolean {
        return osValidation(25)
    }

    /**
     * Returns a FileProvider Uri, or null if writing the file or looking up the Uri throws. With
     * imagePath, the file is decoded, its extension picks the format, its EXIF rotation is applied
     * and it is saved at quality 50. Without imagePath, the drawable is saved as PNG at quality
     * 100.
     */
    fun saveDrawableToStorage(
        drawable: Drawable? = null,
        imagePath: String? = null,
        fileName: String,
        context: Context,
        isVideo: Boolean = false
    ): Uri? {
        var outPutuRI: Uri? = null

        // Only the extension "png" gives PNG; any other extension, such as "jpeg" or "webp", is
        // encoded as JPEG.
        fun toFormat(type: String): Bitmap.CompressFormat {
            if (type == "png") return  Bitmap.CompressFormat.PNG
            return Bitmap.CompressFormat.JPEG
        }

        // Orientation values other than the five listed fall through and leave the identity
        // matrix, so no rotation is applied.
        fun toRotation(type: Int): Matrix {
            val matrix = Matrix()
            when(type) {
                ExifInterface.ORIENTATION_NORMAL -> {
                    matrix.postRotate(0f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                }

                ExifInterface.ORIENTATION_UNDEFINED -> {
                    matrix.postRotate(0f)
                }
            }
            return matrix
        }
        var bitmap: Bitmap?
        val exifType: String
        val exifDefault: Int
        val q: Int
        if (imagePath != null) {
            Log.d("ImagePath", imagePath.toString())
            // The extension is whatever follows the last dot, so "/a/photo.jpg" gives "jpg". A
            // path with no dot yields the whole path, because lastIndexOf returns -1 and substring
            // starts at 0.
            exifType = imagePath.substring(imagePath.lastIndexOf(".") + 1)
            bitmap = BitmapFactory.decodeFile(imagePath)
            val exif = ExifInterface(imagePath)
            exifDefault = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            q = 50
        } else {
            Log.d("ImagePath", "Image path null")
            exifType = "png"
            q = 100
            exifDefault = ExifInterface.ORIENTATION_NORMAL
            // This cast sits outside the try block, so a null drawable or one that is not a
            // BitmapDrawable throws straight to the caller.
            bitmap = (drawable as BitmapDrawable).bitmap
        }


        val format = toFormat(exifType)
        val path = context.getExternalFilesDir("/Meta Property Agent/Meta Property Agent Images")
        // Slashes are removed so the name stays a single path segment; for example, fileName "a/b"
        // with no imagePath becomes "ab.png".
        val filename = "${fileName.replace("/","")}.${exifType}"
        val outFile = "$path/$filename"
        path?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        try {
            val file = File(outFile)
            // An existing file with the same name is reused without re-encoding, so repeated calls
            // for one fileName return a Uri to the first saved image.
            if (!file.exists()) {
                // The orientation matrix with filtering produces an upright copy. bitmap!! throws
                // here, inside the try, when decodeFile returned null.
                val b = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height,
                    toRotation(exifDefault), true)
                val stream: OutputStream = FileOutputStream(file)
                stream.use {
                    b.compress(format, q, it)
                    it.flush()
                }
                // Runs only for newly written files, after use has closed the stream.
                SingleMediaScanner(file, context)
            }

            // The authority must match a provider declared as the package name plus ".provider";
            // otherwise getUriForFile throws and the method returns null.
            outPutuRI = FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return outPutuRI
    }

    /**
     * Writes a timestamp-named JPEG at quality 100 into Pictures/Meta Property Agent. Any
     * exception, including a drawable that is not a BitmapDrawable, is shown as a long Toast
     * instead of being thrown.
     */
    fun saveMediaToStorage(drawable: Drawable?, context: Context?) {

        try {
            val bitmap = (drawable as BitmapDrawable).bitmap

            //Generating a file name
            val filename = "${System.currentTimeMillis()}.jpg"

            val relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + "Meta Property Agent"

            val fos: OutputStream?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentResolver = context?.contentResolver
                val contentValues = ContentValues()
                contentValues.apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
                }

                val imageUri = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                fos = imageUri?.let {  contentResolver?.openOutputStream(it)}
            } else {
                // Earlier releases write directly to the public directory, creating it first if it
                // does not exist.
                val imagesDir = Environment.getExternalStoragePublicDirectory(relativeLocation).toString()
                if (!File(imagesDir).exists()) {
                    File(imagesDir).mkdirs()
                }
                val image = File(imagesDir, filename)
                fos = FileOutputStream(image)
                context?.let { SingleMediaScanner(image, it) }
            }

            fos?.use {
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error cause ${e.message}", Toast.LENGTH_LONG).show()
        }

    }




    /**
     * Reads the DATA column of the first row returned for uri. An empty result or a null cursor
     * gives "", and a null uri throws at the !!.
     */
    fun getImageRealPath(context: Context, uri: Uri?): String {
        val contentResolver = context.contentResolver
        var imagePath = ""
        val cur: Cursor? = contentResolver.query(uri!!, null, null, null, null, null)
        cur?.use {
            if (it.moveToFirst()) {
                imagePath = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA))
            }
        }
        return  imagePath
    }

    /**
     * For non-null html, the return inside let exits the function with the parsed text, so the
     * apply block returning "" runs only when html is null. FROM_HTML_MODE_LEGACY needs API 24,
     * and isAboveMarsmello is true from 24 up.
     */
    fun trimHtmlTag(html: String?): String {
        html?.let {
            return if (isAboveMarsmello()) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                Html.fromHtml(html).toString()
            }
        }.apply {
            return ""
        }
        return ""
    }

    /**
     * Every isAbove check goes through this strict comparison, so each is true only from the next
     * API level up. For example, osValidation(21) is false on 21 and true on 22.
     */
    private fun osValidation(buildCode: Int): Boolean
    {
        return Build.VERSION.SDK_INT > buildCode
    }
}

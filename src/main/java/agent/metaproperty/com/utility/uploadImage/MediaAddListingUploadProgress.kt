/*
 * Streams one file as an OkHttp request body and, before each chunk, passes the percent already
 * written to the add-listing callback with the item's position and isImage flag. setFileUpload
 * must be called before OkHttp asks for the length or the body.
 */
package agent.metaproperty.com.utility.uploadImage

import agent.metaproperty.com.app.fragment.addListing.addListingUploadImage.AddListingFormUploadImageInterface

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class MediaAddListingUploadProgress(private val callback: AddListingFormUploadImageInterface.Response,
                                    private val position: Int,
                                    private val isImage: Boolean) : RequestBody() {

    private lateinit var mFile : File
    fun setFileUpload(file: File){
        mFile = file
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    override fun contentType(): MediaType? {
        return "image/*".toMediaTypeOrNull()
    }


    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val inp = FileInputStream(mFile)
        var uploaded: Long = 0
        // use closes the stream even when a read or sink write throws; an empty file skips the
        // loop, so no progress is reported.
        inp.use {
            var read: Int
            while (inp.read(buffer).also { read = it } != -1) {
                // contentLength() re-reads the file size on every chunk; only earlier chunks
                // count, so values start at 0 and stay below 100.
                val progress = ((uploaded.toFloat()/contentLength())*100).toInt()
                callback.setProgressUpload(progress, position, isImage)
                uploaded += read.toLong()
                sink.write(buffer,0,read)
            }
        }
    }
}

/*
 * Streams one file as an OkHttp request body and, before each chunk is written, broadcasts the
 * share already sent as a local "chat" intent carrying chatIdRealm and the percent. setFileUpload
 * must run first, because both contentLength and writeTo read the file.
 */
package agent.metaproperty.com.utility.uploadImage

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class ImageChatUploadProgress(
    private val chatIdRealm: Int,
    private val context: Context
) : RequestBody() {
    /**
     * Unset until setFileUpload; any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var mFile: File
    fun setFileUpload(file: File) {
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
        inp.use {
            var read: Int
            while (inp.read(buffer).also { read = it } != -1) {
                // Measured before this chunk is counted, so the first report is 0 and 100 is never
                // sent: a 20000-byte file read in 8192-byte chunks reports 0, 40, 81.
                sendProgress(((uploaded.toFloat()/contentLength())*100).toInt())
                uploaded += read.toLong()
                sink.write(buffer,0,read)
            }
        }
    }

    private fun sendProgress(progress: Int) {
        val intent = Intent("chat")
        intent.putExtra("idChatRealm", chatIdRealm)
        intent.putExtra("progress", progress)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

}

/*
 * Streams one file as an OkHttp request body for the payment-evidence upload, handing
 * progressImage the percent already written before each chunk. setFileUpload must come first,
 * since contentLength and writeTo both read the file.
 */
package agent.metaproperty.com.utility.uploadImage

import agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium.UploadPaymentAgentPremiumController

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class UploadImageevidenceOfPayment(private val callback: UploadPaymentAgentPremiumController.Response) : RequestBody() {
    /**
     * lateinit, so calling contentLength or writeTo before setFileUpload throws.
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
                // Uses bytes from earlier chunks only: 20000 bytes read as 8192, 8192, 3616 give
                // 0, 40, 81.
                val progress = (uploaded.toFloat()/contentLength()*100).toInt()
                callback.progressImage(progress)
                uploaded += read.toLong()
                sink.write(buffer,0,read)
            }
        }
    }
}

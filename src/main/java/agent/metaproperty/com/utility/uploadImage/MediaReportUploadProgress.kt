/*
 * Streams one file as an OkHttp request body for the report form, calling the callback with
 * percent sent, position and isImage before each chunk goes to the sink. The file must be set
 * through setFileUpload before the request is sent.
 */
package agent.metaproperty.com.utility.uploadImage

import agent.metaproperty.com.app.fragment.reportForm.ReportFormController

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class MediaReportUploadProgress(private val callback: ReportFormController.Response,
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
        // Each writeTo call opens a new stream, so if the body is written again the count restarts
        // from 0.
        val inp = FileInputStream(mFile)
        var uploaded: Long = 0
        inp.use {
            var read: Int
            while (inp.read(buffer).also { read = it } != -1) {
                // Computed before adding this chunk: a 10000-byte file in 8192-byte chunks reports
                // 0 then 81, never 100.
                val progress = ((uploaded.toFloat()/contentLength())*100).toInt()
                callback.setProgressUpload(progress, position, isImage)
                uploaded += read.toLong()
                sink.write(buffer,0,read)
            }
        }
    }
}

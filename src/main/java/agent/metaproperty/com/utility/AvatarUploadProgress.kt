package agent.metaproperty.com.utility

import agent.metaproperty.com.app.activity.profile.ProfileInterface

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import okio.BufferedSink

class AvatarUploadProgress(private val file: File, private val progress: ProfileInterface.ResponseAvatar) : RequestBody() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return "image/*".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val buffer  = ByteArray(8192)
        var len: Int
        var uploaded: Long = 0
        var percent: Int
        FileInputStream(file).use {
            len = it.read(buffer)
            while(len != -1) {

                // The percentage is taken before the current chunk is counted, so the first report
                // is 0 and the last stays below 100. A 20000-byte file reports 0, 40 and 81. An
                // empty file reads -1 at once, so this division never runs.
                percent = (uploaded.toFloat() / contentLength() * 100).toInt()
                progress.setUploadProgress(percent)

                uploaded += len

                sink.write(buffer, 0, len)
                len = it.read(buffer)
            }
        }
    }
}

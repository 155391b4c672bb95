package agent.metaproperty.com.utility

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/** Has the media scanner add a saved file to the device's media as soon as it is made. */
class SingleMediaScanner(private val file: File, context: Context) : MediaScannerConnection.MediaScannerConnectionClient {
    private val connection = MediaScannerConnection(context, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
    }
}

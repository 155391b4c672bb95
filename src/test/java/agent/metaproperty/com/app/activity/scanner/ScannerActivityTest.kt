package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.utility.SessionManager
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest : AppTest() {

    /**
     * Opens the scanner with the camera allowed and hands the callback it registered a decoded QR code. The scan line's
     * two animations restart each other while scanning; frames wait for the clock, so that idling the looper ends.
     */
    private fun scan(intent: Intent, text: String): Activity {
        ShadowChoreographer.setPaused(true)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val screen = open(ScannerActivity::class.java, intent)
        val view = screen.findViewById<BarcodeView>(R.id.zxing_barcode_surface)
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        return screen
    }

    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).any { t -> t.contains(text) } } == true

    @Test
    fun anAgentsProfileCodeShowsThatAgent() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = scan(Intent(), "https://www.agentapp.example/agent/profile/k1l2m3n4o5")
        waitUntil { dialogShows("Andi Wijaya") }
        assert(dialogShows(screen.getString(R.string.add_friend)))
    }

    @Test
    fun anEventCodeRecordsTheAgentsAttendance() {
        signIn()
        SessionManager.saveIsStaff(false)
        // The agent joined event 1, which is under way.
        val screen = scan(Intent(), "1#EVENT")
        waitUntil { dialogShows(screen.getString(R.string.success_absence_event)) }
        assert(dialogShows("Gathering Agen Meta Property"))
    }
}

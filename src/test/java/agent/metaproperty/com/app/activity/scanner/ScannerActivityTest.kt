/*
 * Tests the QR scanner screen by handing decoded codes straight to the BarcodeCallback registered
 * on its BarcodeView, read through reflection, instead of running the camera. scanner prepares the
 * environment first: it pauses the Choreographer, registers a camera and grants the camera
 * permission, then opens the activity. Each scanned text is routed by its form. Agent profile
 * links show a dialog with chat and profile actions. "#EVENT" and "#ABSENT" codes record
 * attendance in StubStore. Links of the app's host open the web view, and other text expands the
 * invalid-code sheet. The last test decodes the user's own QR image to check its contents.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest : AppTest() {

    /**
     * Opens the scanner with the camera allowed (the device has a back camera). The scan line's two animations
     * restart each other while scanning; frames wait for the clock, so that idling the looper ends.
     */
    private fun scanner(intent: Intent = Intent()): Activity {
        // Pausing the Choreographer must happen before open, so the scan animation's first frame
        // is already held.
        ShadowChoreographer.setPaused(true)
        // Camera id 0 with a default CameraInfo, whose facing is CAMERA_FACING_BACK, gives the
        // device one camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        // The camera permission is granted up front, so the screen goes straight to scanning
        // without asking.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        return open(ScannerActivity::class.java, intent)
    }

    /** Hands the callback the scanner registered a decoded QR code. */
    private fun scan(screen: Activity, text: String) {
        // zxing_barcode_surface is the decoder view the scanner registers its callback on.
        val view = screen.findViewById<BarcodeView>(R.id.zxing_barcode_surface)
        // The callback field is private to BarcodeView, so it is read by reflection after the
        // screen has started decoding; a null field fails the cast.
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        // Builds a QR_CODE result carrying only the text, with no source image.
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
    }

    /**
     * True only when the latest dialog is showing and some text in its decor view contains text;
     * false when no dialog exists.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).any { t -> t.contains(text) } } == true

    /**
     * Clicks a view inside the latest dialog, which must exist.
     */
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun anAgentsProfileCodeShowsThatAgentToAddChatOrSee() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = scanner()
        scan(screen, "https://www.agentapp.example/agent/profile/k1l2m3n4o5")
        // The profile dialog names the agent the scanned id belongs to.
        waitUntil { dialogShows("Andi Wijaya") }
        // The first tap on tvChatNow follows the agent, after which the button shows the chat_now
        // string.
        dialogClick(R.id.tvChatNow)
        waitUntil { dialogShows(screen.getString(R.string.chat_now)) }
        // The signed-in agent 1 now follows agent 3 in the follows table.
        assert(StubStore.table("follows").any { "${it["agent_id"]}" == "1" && "${it["follow_agent_id"]}" == "3" })
        // A second tap on the same button opens the chat room with agent 3.
        dialogClick(R.id.tvChatNow)
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(RoomChatActivity::class.java.name to 3, chat.component!!.className to chat.getIntExtra("agentId", 0))
        // The profile action passes the scanned profile id, not the numeric agent id.
        dialogClick(R.id.tvSeeProfile)
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(DetailProfileAgentActivity::class.java.name to "k1l2m3n4o5", profile.component!!.className to profile.getStringExtra("id"))
    }

    @Test
    fun anEventCodeRecordsTheAgentsAttendance() {
        signIn()
        // As a non-staff user, an event code records the user's own attendance.
        SessionManager.saveIsStaff(false)
        // The agent joined event 1, which is under way.
        val screen = scanner()
        scan(screen, "1#EVENT")
        waitUntil { dialogShows(screen.getString(R.string.success_absence_event)) }
        assert(dialogShows("Gathering Agen Meta Property"))
        // absence becomes 1 on the row that joins event 1 and agent 1.
        assertEquals(1, StubStore.table("event_joins").first { "${it["event_id"]}" == "1" && "${it["agent_id"]}" == "1" }["absence"])
    }

    @Test
    fun staffOnAnEventRecordTheScannedAgentsAttendance() {
        signIn()
        // As staff with an event id extra, a scanned profile is recorded as that agent's
        // attendance at the event.
        SessionManager.saveIsStaff(true)
        // As the event detail's scan button opens it: the event id under "id".
        val screen = scanner(Intent().putExtra("id", "1"))
        scan(screen, "https://www.agentapp.example/agent/profile/f6g7h8i9j0")
        waitUntil { dialogShows(screen.getString(R.string.success_absence_event)) }
        // The row for agent 2, the owner of the scanned profile, gets absence 1.
        assertEquals(1, StubStore.table("event_joins").first { "${it["event_id"]}" == "1" && "${it["agent_id"]}" == "2" }["absence"])
    }

    @Test
    fun anOfficeCodeRecordsTheAttendanceOnceADay() {
        signIn()
        val screen = scanner()
        // An office code: the office id, then "#ABSENT".
        scan(screen, "MP-GADING-01#ABSENT")
        waitUntil { dialogShows(screen.getString(R.string.success_absence_office)) }
        // The success dialog also shows "Medan" from the office's stored data.
        assert(dialogShows("Medan"))
        // One attendance row for agent 1 after the first scan.
        assertEquals(1, StubStore.table("office_absences").count { "${it["agent_id"]}" == "1" })
        // Okay scans again.
        dialogClick(R.id.tvOkay)
        scan(screen, "MP-GADING-01#ABSENT")
        // A second scan the same day shows the duplicate message.
        waitUntil { dialogShows(screen.getString(R.string.duplicate_absence_office_subtitle)) }
        // The row count stays at 1, so the duplicate adds nothing.
        assertEquals(1, StubStore.table("office_absences").count { "${it["agent_id"]}" == "1" })
    }

    @Test
    fun eachKindOfCodeGoesItsWay() {
        signIn()
        val screen = scanner()
        // The short agent link shows the profile too.
        scan(screen, "https://agentapp.example/agent/k1l2m3n4o5")
        waitUntil { dialogShows("Andi Wijaya") }
        // Dismissed so that the next dialog checks cannot match this one.
        ShadowDialog.getLatestDialog().dismiss()
        // A link of the app's host opens in the web view.
        scan(screen, "https://www.agentapp.example/app/promo")
        val web = shadowOf(screen).nextStartedActivity
        assertEquals(ViewLinkOnWebView::class.java.name to "https://www.agentapp.example/app/promo", web.component!!.className to web.getStringExtra("link"))
        // An office code not found in the store gets the invalid-office dialog.
        scan(screen, "MP-SALAH-99#ABSENT")
        waitUntil { dialogShows(screen.getString(R.string.office_absence_office_qr_not_valid)) }
        // Closing the dialog lets the next scan be handled.
        dialogClick(R.id.tvOkay)
        // Anything else: the sheet that tells the code is not the app's.
        scan(screen, "https://example.com/agent/profile")
        // clParentInvalidQr hosts a bottom sheet; its expanded state means the code was rejected.
        val invalid = BottomSheetBehavior.from(screen.findViewById<ConstraintLayout>(R.id.clParentInvalidQr))
        waitUntil { invalid.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    @Test
    fun anAgentLinkWithoutItsIdShowsTheInvalidCodeSheet() {
        signIn()
        val screen = scanner()
        // The agent path with nothing after it is treated like any unknown code.
        scan(screen, "https://www.agentapp.example/agent")
        val invalid = BottomSheetBehavior.from(screen.findViewById<ConstraintLayout>(R.id.clParentInvalidQr))
        waitUntil { invalid.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    @Test
    fun myOwnCodeShowsAtFullBrightness() {
        signIn()
        val screen = scanner()
        val sheet = screen.findViewById<ConstraintLayout>(R.id.clParent)
        // Waits for layout, so the sheet has a height before it is expanded.
        waitUntil { sheet.height > 0 }
        // ivMyQr shows the user's own code in the sheet.
        screen.findViewById<View>(R.id.ivMyQr).performClick()
        val image = screen.findViewById<ImageView>(R.id.ivQrCode)
        // The QR image is set as a BitmapDrawable only once it has been generated.
        waitUntil { image.drawable is BitmapDrawable }
        // 3000 is passed as the wait limit for the sheet to expand.
        waitUntil(3000) { BottomSheetBehavior.from(sheet).state == BottomSheetBehavior.STATE_EXPANDED }
        // Showing the user's own code sets the window brightness override to full.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, screen.window.attributes.screenBrightness)
        val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
        // Copies the bitmap's pixels as ARGB ints, the form RGBLuminanceSource takes.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // HybridBinarizer turns the luminance into black and white for QRCodeReader.
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        // The decoded text is a profile link of the same form this screen accepts for agents.
        assertEquals("https://www.agentapp.example/agent/profile/a1b2c3d4e5", code.text)
    }
}

/*
 * Tests the listing report screen for listing 1. A reason row in rvReason sets the title and moves
 * the vpReport pager to the form. Photos arrive through the form fragment's onActivityResult and
 * are uploaded into StubStore's "uploads" table. tvSubmit posts a row to "reports" with the
 * uploaded media. formWithPhotos builds the activity with its own ActivityController, kept in
 * controller, so a test can pause, stop and destroy the screen while a request is pending. The
 * tests cover a photo deleted during and after its upload, a failed upload, a failed report, and
 * leaving the screen while the report is sent.
 */
package agent.metaproperty.com.app.activity.report

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ReportImageHolder
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest : AppTest() {

    @Test
    fun aReasonPickedAndExplainedReportsTheListing() {
        signIn()
        // As the listing detail opens it for listing 1.
        val screen = open(ReportActivity::class.java, Intent().putExtra("id", "1"))
        // Rows bind after the reasons load, so position 1 is awaited before it is used.
        val reasons = screen.findViewById<RecyclerView>(R.id.rvReason)
        waitUntil { reasons.findViewHolderForAdapterPosition(1) != null }
        // The listing's report reasons.
        assertTrue(shows(screen, "Listing sudah terjual"))
        // Picking the reason at row 1 both titles the form and moves the pager.
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Harga tidak sesuai", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(1, screen.findViewById<ViewPager>(R.id.vpReport).currentItem)

        // A photo from the media picker (its result as the picker returns it), uploaded before the report goes.
        val photo = File(screen.getExternalFilesDir(null), "harga.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The form fragment is found as the one whose view contains etDesc, not by class or tag.
        val form = screen.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.etDesc) != null }
        form.onActivityResult(ConfigApp.ADD_LISTING_PICK_IMAGE, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("listImage", arrayListOf(MediaImageModel(photo.path))))
        // One upload row shows the photo was sent on its own, before the report.
        waitUntil { StubStore.table("uploads").size == 1 }

        val desc = screen.findViewById<EditText>(R.id.etDesc)
        desc.setText("Harga di lapangan lebih tinggi.")
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The description is cleared after a successful report, which is the signal to read the
        // stored row.
        waitUntil { desc.text.isEmpty() }
        val report = StubStore.table("reports").single()
        // Ids are turned into strings so the check does not depend on their stored numeric type.
        // Category 2 is the reason from row 1, and media holds the one uploaded photo.
        assertEquals(listOf("1", "2", "Harga di lapangan lebih tinggi.", 1),
            listOf("${report["listing_id"]}", "${report["category_id"]}", report["information"], (report["media"] as List<*>).size))
    }

    /**
     * Set by formWithPhotos so a test can drive the activity's lifecycle after building it.
     */
    private lateinit var controller: ActivityController<ReportActivity>

    /** The report form for listing 1, reason "Harga tidak sesuai", with [photos] returned by the media picker. */
    private fun formWithPhotos(vararg photos: String): ReportActivity {
        // Built with Robolectric.buildActivity instead of open so the controller is kept; setup()
        // brings the activity to the resumed, visible state.
        controller = Robolectric.buildActivity(ReportActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), ReportActivity::class.java).putExtra("id", "1")).setup()
        val screen = controller.get()
        val reasons = screen.findViewById<RecyclerView>(R.id.rvReason)
        // The same reason row 1 is picked here as in the first test, giving reason "Harga tidak
        // sesuai".
        waitUntil { reasons.findViewHolderForAdapterPosition(1) != null }
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Photo i gets bytes starting at i, so uploads can be told apart by their first byte. With
        // "pertama.png" and "kedua.png" the first bytes are 0 and 1.
        val picked = photos.mapIndexed { i, name ->
            MediaImageModel(File(screen.getExternalFilesDir(null), name).apply { writeBytes(ByteArray(64) { (it + i).toByte() }) }.path)
        }
        // With no photos, the form still gets an empty picker result, so the empty case goes
        // through the same path.
        val form = screen.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.etDesc) != null }
        form.onActivityResult(ConfigApp.ADD_LISTING_PICK_IMAGE, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("listImage", ArrayList(picked)))
        return screen
    }

    /**
     * Waits for the row to bind, then taps its ivClose delete control.
     */
    private fun tapDelete(media: RecyclerView, row: Int) {
        waitUntil { media.findViewHolderForAdapterPosition(row) != null }
        // ivClose is looked up inside the row's item view, so each row has its own close button.
        media.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.ivClose).performClick()
    }

    @Test
    fun aPhotoDeletedWhileUploadsRunIsNotUploadedAndTheOtherFinishesInItsRow() {
        signIn()
        // The picker's two photos show newest first: "kedua.png" in row 0, "pertama.png" in row 1.
        val screen = formWithPhotos("pertama.png", "kedua.png")
        val media = screen.findViewById<RecyclerView>(R.id.rvMedia)
        // The adapter is cast so getData can read each row's MediaImageModel.
        @Suppress("UNCHECKED_CAST") val rows = media.adapter as GenericAdapter<MediaImageModel>
        // Deletes "kedua.png", which sits in row 0, right after picking, while uploads may still
        // be running.
        tapDelete(media, 0)
        // The remaining photo moves to row 0 and its uploadProgress reaches 100.
        waitUntil { rows.getData(0).uploadProgress == 100 }
        // The remaining row is the first picked file, so the delete removed the right photo.
        assertTrue(rows.getData(0).media.endsWith("pertama.png"))
        // The report goes after the deleted photo's upload would have ended too.
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitUntil { StubStore.table("reports").isNotEmpty() }
        // Only first byte 0, from "pertama.png", reached the uploads table; a 1 would mean the
        // deleted photo was uploaded.
        assertEquals(listOf(0.toByte()), StubStore.table("uploads").map { (it["bytes"] as ByteArray)[0] })
    }

    @Test
    fun aPhotoDeletedAfterItsUploadIsNotSentWithTheReport() {
        signIn()
        val screen = formWithPhotos("harga.png")
        val media = screen.findViewById<RecyclerView>(R.id.rvMedia)
        @Suppress("UNCHECKED_CAST") val rows = media.adapter as GenericAdapter<MediaImageModel>
        // Waits for the upload to finish before deleting, the opposite order to the previous test.
        waitUntil { rows.getData(0).uploadProgress == 100 }
        tapDelete(media, 0)
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitUntil { StubStore.table("reports").isNotEmpty() }
        // The report's media list is empty, so a finished upload is dropped once its photo is
        // removed.
        assertEquals(0, (StubStore.table("reports").single()["media"] as List<*>).size)
    }

    @Test
    fun aFailedUploadTakesThePhotoOffTheFormAndSaysSo() {
        signIn()
        // Makes the media upload route fail before the photo is picked.
        StubServer.errors.add("POST /listing/upload-report-media/listing")
        val screen = formWithPhotos("harga.png")
        @Suppress("UNCHECKED_CAST") val rows = screen.findViewById<RecyclerView>(R.id.rvMedia).adapter as GenericAdapter<MediaImageModel>
        // After the failure a single row is left.
        waitUntil { rows.itemCount == 1 }
        // The remaining row has the ADD holder type, so no photo row is left on the form.
        assertEquals(ReportImageHolder.ADD, rows.getData(0).typeHolderReport)
        // The failure is shown to the user through the "Gagal terkirim" toast.
        assertEquals("Gagal terkirim", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedReportHidesTheLoadingAndKeepsTheForm() {
        signIn()
        // Makes the report post for listing 1 fail.
        StubServer.errors.add("POST /listing/report-listing/1/LISTING")
        // No photos are picked, so only the report request runs.
        val screen = formWithPhotos()
        val desc = screen.findViewById<EditText>(R.id.etDesc)
        desc.setText("Harga di lapangan lebih tinggi.")
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        // Loading hiding marks the failed answer as handled.
        waitUntil { screen.findViewById<View>(R.id.iLoading).visibility != View.VISIBLE }
        // The typed description survives the failed report, unlike the success path, where it is
        // cleared.
        assertEquals("Harga di lapangan lebih tinggi.", desc.text.toString())
        assertEquals("Gagal terkirim", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingTheScreenAsTheReportIsSentDoesNotCrash() {
        signIn()
        // Collects uncaught exceptions so the test can assert none happened.
        val crashes = ArrayList<Throwable>()
        // Exceptions on threads without their own handler land in crashes instead of going
        // unnoticed; the handler is reset in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Left while the sent animation plays, then left before the answer comes.
            for (wait in listOf(0L, 500L)) {
                // StubServer.delays holds a response delay for the report post route, set anew for
                // each pass.
                StubServer.delays["POST /listing/report-listing/1/LISTING"] = wait
                val screen = formWithPhotos()
                screen.findViewById<TextView>(R.id.tvSubmit).performClick()
                // Only the zero-delay pass waits, so the other pass tears down while the request
                // is still pending.
                if (wait == 0L) waitUntil { screen.findViewById<View>(R.id.iLoading).visibility != View.VISIBLE }
                // Tears the activity down through the kept controller while its callbacks may
                // still be pending.
                controller.pause().stop().destroy()
                // Waits 2500 ms of wall time, so pending callbacks and the delayed answer run
                // against the destroyed screen.
                val later = System.currentTimeMillis() + 2500
                waitUntil { System.currentTimeMillis() > later }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Both reports still reach the store, one per pass.
        assertEquals(2, StubStore.table("reports").size)
    }
}

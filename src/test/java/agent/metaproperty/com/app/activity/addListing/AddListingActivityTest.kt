package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentFragment
import agent.metaproperty.com.app.fragment.addListing.addListingUploadImage.AddListingFormUploadImage
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddListingActivityTest : AppTest() {

    /** Form pages 1-4 and the photo page (5). */
    private fun page(screen: AddListingActivity, number: Int): View =
        screen.supportFragmentManager.fragments.filter { it is AddListingFormContentFragment || it is AddListingFormUploadImage }
            .single { (it.arguments?.getInt("position") ?: 5) == number }.requireView()

    @Test
    fun aNewListingIsSavedWithItsTitle() {
        signIn()
        val screen = open(AddListingActivity::class.java)
        waitUntil { texts(page(screen, 1)).containsAll(listOf("Rumah", "Apartemen", "Tanah")) }
        assertEquals("Kamu sudah mengisi 0 dari 23 data yang dibutuhkan", screen.findViewById<TextView>(R.id.tvInformationDataFilled).text.toString())
        page(screen, 1).findViewById<EditText>(R.id.etInput).setText("Rumah Baru Helvetia")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.cvSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Data Listing Tersimpan", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        assertEquals(4L, StubStore.find("listings", "productname", "Rumah Baru Helvetia")!!["listing_status"])
    }

    @Test
    fun anUnfinishedListingOpensWithItsDataAndPhotos() {
        signIn()
        // As Last Add Listing continues it: the listing id as text.
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "13"))
        waitUntil { shows(screen, "Rumah Belum Aktif Sunggal") && page(screen, 5).findViewById<RecyclerView>(R.id.rvPhoto).childCount == 1 }
        assertTrue(texts(page(screen, 2)).contains("Jl. Sunggal"))
        assertTrue(texts(page(screen, 4)).contains("1.100.000.000"))
    }
}

/*
 * Exercises the listing form screen under Robolectric. It covers a new listing, a completed draft,
 * a seeded listing's price, and uploading, covering and deleting photos. page() finds form pages
 * by their "position" argument, and a fragment with no arguments counts as 5, the photo page.
 * option() reaches the clickable background of a choice inside a page's nested lists, and
 * pickPhotos() hands files straight to the photo fragment's onActivityResult. Results are checked
 * in StubStore rows and in the dialog ShadowDialog reports, and StubServer.errors makes one upload
 * fail.
 */
package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentFragment
import agent.metaproperty.com.app.fragment.addListing.addListingUploadImage.AddListingFormUploadImage
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.server.StubServer
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import java.io.File
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
        // Page 1 is ready once its category choices are bound.
        waitUntil { texts(page(screen, 1)).containsAll(listOf("Rumah", "Apartemen", "Tanah")) }
        // Worked number: 0 of 23 required fields before any input.
        assertEquals("Kamu sudah mengisi 0 dari 23 data yang dibutuhkan", screen.findViewById<TextView>(R.id.tvInformationDataFilled).text.toString())
        // Reads the check icon in the n-th row of the page-number list afresh on each call; n
        // counts from 1.
        val badge = { n: Int -> screen.findViewById<RecyclerView>(R.id.rvPageNumber).getChildAt(n - 1).findViewById<View>(R.id.ivCheck).visibility }
        page(screen, 1).findViewById<EditText>(R.id.etInput).setText("Rumah Baru Helvetia")
        // Advances the main looper one second so any delayed handling of the typed title has run
        // before the badge is read; the title alone leaves page 1 unchecked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, badge(1))
        // The page's required fields: title, for sale or rent, category (the option under its label takes the touch).
        option(page(screen, 1), "Dijual").performClick()
        option(page(screen, 1), "Rumah").performClick()
        // Title, "Dijual" and "Rumah" fill page 1's required fields, so its check shows while page
        // 2's stays hidden.
        waitUntil { badge(1) == View.VISIBLE }
        assertEquals(View.GONE, badge(2))
        // Worked number: those three fields raise the counter from 0 to 3 of 23.
        assertEquals("Kamu sudah mengisi 3 dari 23 data yang dibutuhkan", screen.findViewById<TextView>(R.id.tvInformationDataFilled).text.toString())
        screen.findViewById<View>(R.id.cvSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Data Listing Tersimpan", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        // Finds the new row by its title; the !! fails if the save never reached the store.
        val saved = StubStore.find("listings", "productname", "Rumah Baru Helvetia")!!
        // A new listing saves with listing_status 4, while the completed draft in the next test
        // ends at 1.
        assertEquals(listOf(4L, 1L, "Landed-House"), listOf(saved["listing_status"], saved["listingfor"], saved["category"]))
    }

    @Test
    fun theDraftPostedCompleteGoesLiveInTheListings() {
        signIn()
        // Draft #13 with all the form asks for filled in.
        val draft = StubStore.find("listings", "listing_id", 13)!!
        // Fills the stored row in place before the screen opens, so the form loads complete.
        draft.putAll(mapOf("project_name" to "Komplek Sunggal Asri", "cluster" to "A", "alley" to "2", "no_rumah" to "7", "floorsize_x" to "10",
            "landsize_x" to "12", "tenure" to "SHM", "commission_type" to "1", "commission_type_value" to "2.5", "condition" to listOf("1")))
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "13"))
        waitUntil { shows(screen, "Rumah Belum Aktif Sunggal") }
        screen.findViewById<View>(R.id.cvSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Saving the complete draft sets its listing_status to 1.
        assertEquals(1L, draft["listing_status"])
    }

    @Test
    fun aSeededListingsNewPriceIsSaved() {
        signIn()
        // As the listing detail's edit button opens it: a seeded listing (a category_id, no form code) by id.
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "6"))
        // The seeded price appears with dot separators.
        waitUntil { shows(screen, "780.000.000") }
        // Page 4 holds the price input.
        page(screen, 4).findViewById<EditText>(R.id.etInput).setText("800.000.000")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.cvSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The typed "800.000.000" is stored as the Long 800000000.
        assertEquals(800_000_000L, StubStore.find("listings", "listing_id", 6)!!["price"])
    }

    /**
     * Walks each laid-out row of the page's list and each laid-out choice in that row's rvOption,
     * then returns the viewBackground of the one choice showing the text. Rows without rvOption
     * add nothing, and single throws if the text is missing or repeated.
     */
    private fun option(page: View, text: String): View = page.findViewById<RecyclerView>(R.id.rvContentInPage).let { rows ->
        (0 until rows.childCount).flatMap { i -> rows.getChildAt(i).findViewById<RecyclerView>(R.id.rvOption)?.let { o -> (0 until o.childCount).map { o.getChildAt(it) } } ?: emptyList() }
            .single { texts(it).contains(text) }.findViewById(R.id.viewBackground)
    }

    /** As the picker hands them back: photos on the device, sent to the listing under edit (#13). */
    private fun pickPhotos(screen: AddListingActivity, vararg names: String): RecyclerView {
        // Calls onActivityResult on the fragment directly, so no system picker is involved.
        val upload = screen.supportFragmentManager.fragments.single { it is AddListingFormUploadImage }
        val photos = ArrayList(names.map { name ->
            val file = File(screen.getExternalFilesDir(null), name)
            // Writes a real 8x8 PNG, so each file exists and has image bytes to upload.
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaImageModel(file.path)
        })
        // The request code, RESULT_OK and the list under "listImage" make the fragment treat the
        // files as picked photos.
        upload.onActivityResult(ConfigApp.ADD_LISTING_PICK_IMAGE, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("listImage", photos))
        return page(screen, 5).findViewById(R.id.rvPhoto)
    }

    @Test
    fun pickedPhotosUploadAndOneBecomesTheCoverAnotherIsDeleted() {
        signIn()
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "13"))
        val rows = page(screen, 5).findViewById<RecyclerView>(R.id.rvPhoto)
        // Listing 13 already has one photo before any are picked.
        waitUntil { rows.childCount == 1 }
        pickPhotos(screen, "depan.png", "dapur.png")
        // 1 existing + 2 picked = 3 rows, each showing "Berhasil diunggah".
        waitUntil { rows.childCount == 3 && texts(rows).count { it == "Berhasil diunggah" } == 3 }
        @Suppress("UNCHECKED_CAST")
        val media = { StubStore.find("listings", "listing_id", 13)!!["media"] as List<Map<String, Any?>> }
        // Strips the stub base URL from a media entry to get the stored upload path, then returns
        // that upload's file name, or null if no upload matches.
        val photo = { item: Map<String, Any?> -> StubStore.find("uploads", "path", "${item["media"]}".removePrefix(StubServer.baseUrl))?.get("file_name") }
        // Three media entries in the store: the seeded one and both uploads.
        assertEquals(3, media().size)
        // Opened again, the photo page loads the uploaded photos from the server (not the fallback of a failed load).
        val again = page(open(AddListingActivity::class.java, Intent().putExtra("id", "13")), 5).findViewById<RecyclerView>(R.id.rvPhoto)
        // A row counts as loaded when its image is a bitmap not made from ic_notification_logo.
        val loaded = { n: Int -> (again.getChildAt(n).findViewById<ImageView>(R.id.ivMedia).drawable as? BitmapDrawable)
            ?.let { shadowOf(it).createdFromResId != R.drawable.ic_notification_logo } == true }
        // Rows 1 and 2 are the two uploads, so only they are checked.
        waitUntil { again.childCount == 3 && loaded(1) && loaded(2) }
        // Row 2 of the first screen is dapur.png, the second photo picked.
        rows.getChildAt(2).findViewById<View>(R.id.tvSetAsCover).performClick()
        // Exactly one media entry has cover 1, and it is dapur.png.
        waitUntil { media().filter { it["cover"] == 1L }.map(photo) == listOf("dapur.png") }
        // Row 1 is depan.png; deleting it takes the store from 3 media entries to 2.
        rows.getChildAt(1).findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { media().size == 2 }
        assertTrue(media().none { photo(it) == "depan.png" })
    }

    @Test
    fun aFailedUploadIsNotShownAsUploaded() {
        signIn()
        // Only the upload route for listing 13 fails.
        StubServer.errors.add("POST /upload_file/action/listing_media/id/13")
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "13"))
        waitUntil { page(screen, 5).findViewById<RecyclerView>(R.id.rvPhoto).childCount == 1 }
        val rows = pickPhotos(screen, "depan.png")
        // 1 existing + 1 picked = 2 rows.
        waitUntil { rows.childCount == 2 }
        // The upload starts after 2 s, sends all its bytes, and the server fails it.
        val end = System.nanoTime() + 5_000_000_000L
        waitUntil { System.nanoTime() > end }
        // The failed photo's row must never claim to be uploaded.
        assertTrue(texts(rows.getChildAt(1)).none { it == "Berhasil diunggah" })
        @Suppress("UNCHECKED_CAST")
        assertEquals(1, (StubStore.find("listings", "listing_id", 13)!!["media"] as List<*>?)?.size ?: 1)
    }

    @Test
    fun anUnfinishedListingOpensWithItsDataAndPhotos() {
        signIn()
        // As Last Add Listing continues it: the listing id as text.
        val screen = open(AddListingActivity::class.java, Intent().putExtra("id", "13"))
        // The form text and the one existing photo must both have loaded.
        waitUntil { shows(screen, "Rumah Belum Aktif Sunggal") && page(screen, 5).findViewById<RecyclerView>(R.id.rvPhoto).childCount == 1 }
        // The address appears on page 2 and the price on page 4.
        assertTrue(texts(page(screen, 2)).contains("Jl. Sunggal"))
        assertTrue(texts(page(screen, 4)).contains("1.100.000.000"))
    }
}

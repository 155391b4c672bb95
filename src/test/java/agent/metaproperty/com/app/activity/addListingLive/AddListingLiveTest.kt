package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class AddListingLiveTest : AppTest() {

    @Test
    fun afterTheIntroTheAgentPostsAnOwnActiveListingAndTheStoryRowShowsIt() {
        signIn()
        // An agent without a live story of their own: the story row starts with the "Tambah Story" tile.
        StubStore.table("stories").removeIf { "${it["listing_id"]}" == "1" }
        val listing = open(ListingActivity::class.java)
        val stories = { listing.findViewById<RecyclerView>(R.id.rvListing).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvStory) }
        waitUntil { shows(listing, "Tambah Story") }
        stories().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cvContent).performClick()
        val started = shadowOf(listing).nextStartedActivityForResult
        assertEquals(ConfigApp.ADD_LISTING_LIVE, started.requestCode)

        // The first visit shows the intro.
        val screen = open(AddListingLive::class.java, started.intent)
        waitUntil { shows(screen, "Listing Live") }
        val intro = screen.findViewById<RecyclerView>(R.id.rvListingLiveIntro)
        intro.scrollToPosition(3)
        waitUntil { intro.findViewHolderForAdapterPosition(3) != null }
        intro.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.tvStart).performClick()

        // Then the agent's own active listings, the last added first (not the inactive #13).
        waitUntil { shows(screen, "Rumah Type 45 Tembung") }
        assertFalse(shows(screen, "Rumah Belum Aktif Sunggal"))
        screen.findViewById<RecyclerView>(R.id.rvListing).getChildAt(0).performClick()
        waitUntil { shows(screen, "# 6") }
        assertTrue(shows(screen, "Rp 780.000.000"))
        screen.findViewById<View>(R.id.tvPost).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(6, shadowOf(screen).resultIntent.getParcelableExtra<ListingModel>("listing")!!.listingId)

        // The listing page posts it as a story; its tile is the agent's own.
        shadowOf(listing).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        waitUntil { StubStore.table("stories").any { "${it["listing_id"]}" == "6" } && shows(listing, "Live Kamu") }
        assertFalse(shows(listing, "Tambah Story"))
    }

    @Test
    fun aSearchWithNoMatchShowsTheTitledNoMatchPanel() {
        signIn()
        // The intro was seen on an earlier visit.
        SessionManager.saveListingIntro()
        val screen = open(AddListingLive::class.java)
        waitUntil { shows(screen, "Rumah Type 45 Tembung") }
        // Frames follow the clock, as on a device, and the server answers before the next frame lays the emptied list
        // out: the list still holds its old rows when the panel is filled.
        ShadowChoreographer.setPaused(true)
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("zzz"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val panel = screen.findViewById<View>(R.id.clNoData)
        val end = System.currentTimeMillis() + 10_000
        while (panel.visibility != View.VISIBLE && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        assertEquals("Listing Tidak Ditemukan", panel.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}

package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingModel
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddListingLiveTest : AppTest() {

    @Test
    fun afterTheIntroTheAgentPicksAnOwnActiveListingAndSendsItBack() {
        signIn()
        // As the story row's "Tambah Story" tile opens it: no extras. The first visit shows the intro.
        val screen = open(AddListingLive::class.java)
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
    }
}

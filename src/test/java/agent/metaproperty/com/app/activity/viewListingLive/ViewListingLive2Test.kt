/*
 * Opens ViewListingLive2 the way the listing page does. tap signs in, opens ListingActivity and
 * waits for the story row. It then clicks the tile whose texts contain a name and returns the
 * intent started for result. The first test plays a story and waits for StubStore to log the view
 * and for the pager to advance. It then passes the back-press result to the listing, whose story
 * adapter must mark that story read. The second test opens the agent's own story and checks its
 * viewer count and viewer list.
 */
package agent.metaproperty.com.app.activity.viewListingLive

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewListingLive2Test : AppTest() {

    private lateinit var listing: ListingActivity
    /**
     * Re-reads the story row from the listing's first item on every access, so it follows views
     * the RecyclerView rebuilds. It needs listing to be set by tap first, and it fails on the null
     * assertion if that item is not laid out.
     */
    private val stories get() = listing.findViewById<RecyclerView>(R.id.rvListing).findViewHolderForAdapterPosition(0)!!
        .itemView.findViewById<RecyclerView>(R.id.rvStory)

    /** Taps the story tile named [name] on the listing page and answers the intent it builds. */
    private fun tap(name: String): Intent {
        // Each call signs in and opens a fresh ListingActivity, so a test calls tap once and later
        // reuses the listing it leaves behind.
        signIn()
        listing = open(ListingActivity::class.java)
        waitUntil { shows(listing, "Siti Rahayu") }
        (0 until stories.childCount).map { stories.getChildAt(it) }.first { texts(it).contains(name) }
            .findViewById<View>(R.id.cvContent).performClick()
        // Returns the intent started for result, so the test can later hand a result back to the
        // listing with receiveResult.
        return shadowOf(listing).nextStartedActivityForResult.intent
    }

    @Test
    fun playsTheStoriesInTurnMarksThemSeenAndTheRowShowsThemRead() {
        // Siti Rahayu's story (#7, not yet seen by agent 1), then Andi Wijaya's.
        val intent = tap("Siti Rahayu")
        val screen = open(ViewListingLive2::class.java, intent)
        waitUntil { shows(screen, "Rumah Cluster Batam Centre") }
        assertTrue(shows(screen, "Siti Rahayu") && shows(screen, "# 7") && shows(screen, "Rp 1.250.000.000"))
        // Waits until story 1's story_log in StubStore holds two entries, which the test expects
        // once opening the story has been recorded.
        waitUntil { (StubStore.find("stories", "story_id", 1)!!["story_log"] as List<*>).size == 2 }
        // After its 5 seconds the next story plays.
        val pager = screen.findViewById<ViewPager>(R.id.vp)
        // Raises the timeout to 15 000 ms so the timed advance to page 1 fits with margin.
        waitUntil(15_000) { pager.currentItem == 1 }
        screen.onBackPressed()
        // The back press must leave a result whose viewedId list holds only story id 1.
        assertEquals(arrayListOf(1), shadowOf(screen).resultIntent.getIntegerArrayListExtra("viewedId"))
        // Back on the listing page: the story row knows it as read.
        shadowOf(listing).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        // Reads GenericAdapter.allData, the adapter's data rather than its views, so the check
        // does not depend on which tiles are on screen.
        assertTrue((stories.adapter as GenericAdapter<*>).allData.any { (it as ListingModel).storyId == 1 && it.isRead == true })
    }

    @Test
    fun theAgentSeesWhoViewedTheirOwnStory() {
        val screen = open(ViewListingLive2::class.java, tap("Live Kamu"))
        // The viewer count text appears once the agent's own story has loaded; tapping
        // clSeenLayout then lists the viewers.
        waitUntil { shows(screen, "Dilihat oleh 2 orang") }
        screen.findViewById<View>(R.id.clSeenLayout).performClick()
        waitUntil { shows(screen, "Rina Marlina") }
        assertEquals("2", screen.findViewById<TextView>(R.id.tvTotalView).text.toString())
        assertTrue(shows(screen, "Siti Rahayu") && shows(screen, "User"))
    }
}

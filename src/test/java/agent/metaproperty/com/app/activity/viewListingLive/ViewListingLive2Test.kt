package agent.metaproperty.com.app.activity.viewListingLive

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.server.StubStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewListingLive2Test : AppTest() {

    @Test
    fun playsAnotherAgentsStoryAndMarksItSeen() {
        signIn()
        // The intent the listing page's story row builds when Siti Rahayu's story is tapped.
        val listing = open(ListingActivity::class.java)
        waitUntil { shows(listing, "Siti Rahayu") }
        val stories = listing.findViewById<RecyclerView>(R.id.rvListing).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<RecyclerView>(R.id.rvStory)
        (0 until stories.childCount).map { stories.getChildAt(it) }.first { texts(it).contains("Siti Rahayu") }
            .findViewById<View>(R.id.cvContent).performClick()
        val intent = shadowOf(listing).nextStartedActivity

        // Story 1: listing #7 of Siti Rahayu, not yet seen by agent 1.
        val screen = open(ViewListingLive2::class.java, intent)
        waitUntil { shows(screen, "Rumah Cluster Batam Centre") }
        assertTrue(shows(screen, "Siti Rahayu") && shows(screen, "# 7") && shows(screen, "Rp 1.250.000.000"))
        waitUntil { (StubStore.find("stories", "story_id", 1)!!["story_log"] as List<*>).size == 2 }
        screen.onBackPressed()
        assertEquals(arrayListOf(1), shadowOf(screen).resultIntent.getIntegerArrayListExtra("viewedId"))
    }
}

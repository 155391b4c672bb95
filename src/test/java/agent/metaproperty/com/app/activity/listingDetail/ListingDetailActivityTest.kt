package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListingDetailActivityTest : AppTest() {

    @Test
    fun anotherAgentsListingShowsItsDataAndTheFullMenu() {
        signIn()
        // As the map, the banners and the notifications open it: the listing id as a String under "id".
        val screen = open(ListingDetailActivity::class.java, Intent().putExtra("id", "7"))
        val title = screen.findViewById<TextView>(R.id.tvTitleListing)
        waitUntil { title.text.isNotEmpty() }
        assertEquals("Rumah Cluster Batam Centre", title.text.toString())
        assertEquals("#7", screen.findViewById<TextView>(R.id.tvProjectId).text.toString())
        assert(screen.findViewById<RecyclerView>(R.id.rvSpecificationListing).adapter!!.itemCount > 0)
        // Not the agent's own listing: no edit, all four menu items.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvEditListing).visibility)
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvMenuDetailListing).adapter!!.itemCount)
        // The heart takes it off the agent's favourites on the server; its info is shared as text.
        screen.findViewById<View>(R.id.rlFavoriteListing).performClick()
        waitUntil { StubStore.table("favorites").none { "${it["agent_id"]}" == "1" && "${it["listing_id"]}" == "7" } }
        screen.findViewById<View>(R.id.ivShare).performClick()
        screen.findViewById<View>(R.id.tvShareLink).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
    }
}

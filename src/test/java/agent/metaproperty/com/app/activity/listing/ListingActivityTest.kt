package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListingActivityTest : AppTest() {

    @Test
    fun showsTheStoriesTheQuickFilterTabsAndTheNewestActiveListing() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = open(ListingActivity::class.java)
        waitUntil { shows(screen, "Rumah Minimalis Komplek Cemara Asri") && shows(screen, "Siti Rahayu") && shows(screen, "Rumah Dijual") }
        // The agent's own story comes first, then the others'; the listing with its price and id.
        assertTrue(shows(screen, "Live Kamu") && shows(screen, "Andi Wijaya"))
        assertTrue(shows(screen, "1,85 Miliar") && shows(screen, "#1"))
    }

    @Test
    fun aQuickFilterTabShowsOnlyTheListingsItMatches() {
        signIn()
        val screen = open(ListingActivity::class.java)
        waitUntil { shows(screen, "Rumah Dijual") }
        // The tabs are the list's second row; "Gudang" (category 5) is the server's additional tab.
        val tabs = screen.findViewById<RecyclerView>(R.id.rvListing).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<RecyclerView>(R.id.rvStory)
        tabs.scrollToPosition(tabs.adapter!!.itemCount - 2)
        waitUntil { find(tabs, "Gudang") != null }
        find(tabs, "Gudang")!!.performClick()
        waitUntil { shows(screen, "Gudang Kawasan Industri Kabil") }
        assertFalse(shows(screen, "Rumah Minimalis Komplek Cemara Asri"))
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}

/*
 * Checks ListNewsActivity: the latest list loads a first page of 20 items, the editor's picks hold
 * 4, and the collapsing header shows the most viewed article's title and summary. A second test
 * makes the next-page request fail and checks that the loading row at the end becomes a single
 * error row.
 */
package agent.metaproperty.com.app.activity.listNews

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.utility.GenericAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListNewsActivityTest : AppTest() {

    @Test
    fun theMostViewedNewsHeadsTheEditorsPicksAndTheLatestPage() {
        signIn()
        val screen = open(ListNewsActivity::class.java)
        val latest = screen.findViewById<RecyclerView>(R.id.rvLatestNews)
        // Both lists must be filled; 20 is one page of the latest news.
        waitUntil { latest.adapter!!.itemCount == 20 && screen.findViewById<RecyclerView>(R.id.rvSelectedNews).adapter!!.itemCount == 4 }
        waitUntil { screen.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title == "Negosiasi Harga Tanpa Drama" }
        assertEquals("Ringkasan: Negosiasi Harga Tanpa Drama.", screen.findViewById<TextView>(R.id.tvDescNews).text.toString())
        assertTrue(shows(screen, "Take Over KPR: Untung Rugi"))
    }

    @Test
    fun aFailedNextPageEndsItsLoadingRowInAnErrorRow() {
        signIn()
        val screen = open(ListNewsActivity::class.java)
        val latest = screen.findViewById<RecyclerView>(R.id.rvLatestNews)
        waitUntil { latest.adapter!!.itemCount == 20 }
        // Only the next-page request fails; the first page has already loaded.
        StubServer.errors.add("GET /news/get-news")
        // As the scroll near the list's end asks for the next page.
        screen.loadNewData()
        // Waits until the last row is no longer the loading row, that is, until the failed request
        // has finished.
        waitUntil { latest.adapter!!.getItemViewType(latest.adapter!!.itemCount - 1) != GenericAdapter.LOADING }
        // 21 is the 20 loaded items plus one error row at index 20, so the loading row was
        // replaced rather than kept beside it.
        assertEquals(21, latest.adapter!!.itemCount)
        assertEquals(GenericAdapter.ERROR, latest.adapter!!.getItemViewType(20))
    }
}

package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotBuyerActivityTest : AppTest() {

    private fun rows(screen: HotBuyerActivity) = screen.findViewById<RecyclerView>(R.id.rvHotBuyer).adapter!!.itemCount

    @Test
    fun listsTheNewestHotBuyerFirstAPageAtATime() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = open(HotBuyerActivity::class.java)
        waitUntil { shows(screen, "Cari rumah 2 lantai dekat sekolah") && shows(screen, "Budi Santoso") }
        // The first page: ten of the twelve seeded hot buyers.
        assertEquals(10, rows(screen))
    }

    @Test
    fun theFavouriteListShowsOnlyTheAgentsFavourites() {
        signIn()
        val screen = open(HotBuyerActivity::class.java)
        waitUntil { shows(screen, "Cari rumah 2 lantai dekat sekolah") }
        screen.findViewById<ImageView>(R.id.ivFavoriteList).performClick()
        waitUntil { shows(screen, "Hot Buyer Favorit") && shows(screen, "Butuh apartemen 2 kamar siap huni") }
        assertEquals(2, rows(screen))
    }
}

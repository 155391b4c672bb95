package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.quickFilterViewAll.QuickFilterViewAllActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ListingActivityTest : AppTest() {

    private lateinit var screen: ListingActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rvListing)

    /** As the home menu opens it: no extras; the first page is in. */
    private fun openListing() {
        signIn()
        screen = open(ListingActivity::class.java)
        waitUntil { shows(screen, "Rumah Minimalis Komplek Cemara Asri") && shows(screen, "Rumah Dijual") }
    }

    /** The finger moves the list up until [text] shows (the next page comes in on the way). */
    private fun scrollTo(text: String) = waitUntil { list.scrollBy(0, 600); shows(screen, text) }

    private fun isFavorite(listingId: Int) = StubStore.table("favorites").any { "${it["agent_id"]}" == "1" && "${it["listing_id"]}" == "$listingId" }

    @Test
    fun browsesPageByPageRefreshesSearchesMarksAFavouriteAndShares() {
        openListing()
        // The agent's own story comes first, then the others'; the listing with its price and id.
        waitUntil { shows(screen, "Live Kamu") && shows(screen, "Andi Wijaya") && shows(screen, "1,85 Miliar") && shows(screen, "#1") }
        // Page 2 (the oldest active listing) comes in at the end of page 1.
        scrollTo("Rumah Sewa Medan Helvetia")

        // Pull to refresh: a listing posted meanwhile shows at the top.
        StubStore.table("listings").add(LinkedHashMap(StubStore.find("listings", "listing_id", 3)!!).apply {
            put("listing_id", 99); put("productname", "Rumah Baru Dipasang"); put("date_added", "2030-01-01 00:00:00") })
        list.scrollToPosition(0)
        screen.findViewById<SwipeRefreshLayout>(R.id.srlRefresh).apply { isRefreshing = true; refreshListener().onRefresh() }
        waitUntil { shows(screen, "Rumah Baru Dipasang") && shows(screen, "Live Kamu") }

        // Search by keyword with the keyboard's search key: only the Batam house.
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("Batam") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { shows(screen, "Rumah Cluster Batam Centre") && !shows(screen, "Rumah Baru Dipasang") }

        // It is a favourite: the heart takes it off and puts it back, on the server too.
        screen.findViewById<View>(R.id.rlFavoriteListing).performClick()
        waitUntil { !isFavorite(7) }
        screen.findViewById<View>(R.id.rlFavoriteListing).performClick()
        waitUntil { isFavorite(7) }

        // Share its info as text.
        screen.findViewById<View>(R.id.ivShare).performClick()
        screen.findViewById<View>(R.id.tvShareLink).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rumah Cluster Batam Centre"))
    }

    private fun refreshListener(): SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(screen.findViewById(R.id.srlRefresh)) as SwipeRefreshLayout.OnRefreshListener

    @Test
    fun aQuickFilterTabAndOneFromViewAllShowOnlyTheListingsTheyMatch() {
        openListing()
        // The tabs are the list's second row; "Gudang" (category 4) is the server's additional tab.
        val tabs = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvStory)
        tabs.scrollToPosition(tabs.adapter!!.itemCount - 1)
        waitUntil { find(tabs, "Gudang") != null && find(tabs, "Lihat Semua") != null }
        find(tabs, "Gudang")!!.performClick()
        waitUntil { shows(screen, "Gudang Kawasan Industri Kabil") && !shows(screen, "Rumah Minimalis Komplek Cemara Asri") }

        // "Lihat Semua" opens every quick filter; the one picked there filters this list.
        find(tabs, "Lihat Semua")!!.performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ConfigApp.ADD_QUICK_SEARCH, started.requestCode)
        val all = open(QuickFilterViewAllActivity::class.java, started.intent)
        waitUntil { shows(all, "Harga Dibawah Pasaran") }
        val rows = all.findViewById<RecyclerView>(R.id.rvQuickFilter)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("Harga Dibawah Pasaran") }.performClick()
        shadowOf(screen).receiveResult(started.intent, shadowOf(all).resultCode, shadowOf(all).resultIntent)
        // Below market in the agent's branch (Medan): the shophouse, the land and the rented house.
        waitUntil { shows(screen, "Ruko 3 Lantai Jalan Gatot Subroto") && list.adapter!!.itemCount == 2 + 3 }
        scrollTo("Rumah Sewa Medan Helvetia")
        assertFalse(shows(screen, "Gudang Kawasan Industri Kabil"))
    }

    @Test
    fun aPageThatTimesOutGetsARetryRowThatLoadsIt() {
        shortTimeout {
            openListing()
            StubServer.delays["GET /listing/action/listings"] = 1000L
            scrollTo("Coba Lagi")
            StubServer.delays.clear()
            screen.findViewById<View>(R.id.cvRetry).performClick()
            scrollTo("Rumah Sewa Medan Helvetia")
            assertFalse(shows(screen, "Coba Lagi"))
        }
    }

    @Test
    fun aShareWhoseDetailTimesOutStopsAskingOnceTheScreenIsLeft() {
        shortTimeout {
            openListing()
            StubServer.delays["GET /listing/action/listing_by_id"] = 1000L
            screen.findViewById<View>(R.id.ivShare).performClick()
            screen.findViewById<View>(R.id.tvShareLink).performClick()
            val left = System.currentTimeMillis() + 700
            waitUntil { System.currentTimeMillis() > left }
            // The agent leaves while the detail still times out; the network then answers again.
            screen.finish()
            StubServer.delays.clear()
            val later = System.currentTimeMillis() + 1500
            waitUntil { System.currentTimeMillis() > later }
            assertNull(shadowOf(screen).peekNextStartedActivity())
        }
    }

    @Test
    fun aPageThatFailsEndsTheListWithTheErrorRowOnly() {
        openListing()
        StubServer.errors.add("GET /listing/action/listings")
        scrollTo("Terjadi kesalahan saat memuat data")
        // The page's loading row gives way to the error row.
        val types = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) }
        assertEquals(GenericAdapter.ERROR, types.last())
        assertFalse(types.contains(GenericAdapter.LOADING))
    }

    @Test
    fun aTabWithNothingToShowEndsTheListWithTheNoDataRow() {
        openListing()
        // Nothing seen yet: "Terakhir Dilihat" has no listings.
        val tabs = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvStory)
        find(tabs, "Terakhir Dilihat")!!.performClick()
        waitUntil { shows(screen, "Tidak ada data lagi") }
        assertFalse(shows(screen, "Rumah Minimalis Komplek Cemara Asri"))
    }

    @Test
    fun theStoryRowPutsTheAgentsOwnFirstThenTheUnseenThenTheSeen() {
        // Agent 1 has seen Siti Rahayu's story (the newer) and not Andi Wijaya's.
        @Suppress("UNCHECKED_CAST")
        fun log(storyId: Int) = StubStore.find("stories", "story_id", storyId)!!["story_log"] as MutableList<Any?>
        log(1).add(mapOf("user_id" to 1, "is_agent" to 1))
        log(2).clear()
        openListing()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rvStory)
        waitUntil { row.childCount == 3 && shows(screen, "Andi Wijaya") }
        assertEquals(listOf("Live Kamu", "Andi Wijaya", "Siti Rahayu"),
            (0 until 3).map { row.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString() })
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** RestClient waits 30 s for an answer; here 300 ms, and the server takes 1 s while a delay stands. */
    private fun shortTimeout(run: () -> Unit) {
        val client = RestClient::class.java.getDeclaredField("httpClient\$delegate").apply { isAccessible = true }.get(null)
        val value = client.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val before = value.get(client)
        value.set(client, OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        try {
            run()
        } finally {
            value.set(client, before)
        }
    }
}

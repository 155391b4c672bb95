/*
 * Opens the listing detail screen with the listing id as a String extra and checks it for two
 * cases. For the agent's own listing 1, it checks the name, formatted price, bedroom count and
 * visible edit icon. For another agent's listing 7, opened with a list position, it exercises the
 * menu tiles by adapter position and the favourite, share and chat controls. Each action is
 * checked through a dialog's texts, a StubStore row or the next started intent.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.listBank.ListBankActivity
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NewListingDetailTest : AppTest() {

    @Test
    fun theAgentsOwnListingShowsItsPriceSpecificationAndEdit() {
        signIn()
        // As My Listing opens it: the id as a String under "id".
        val screen = open(NewListingDetail::class.java, Intent().putExtra("id", "1"))
        val name = screen.findViewById<TextView>(R.id.tvListingName)
        // The name starts empty and is filled once the detail has loaded, so every later check
        // waits on it.
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Rumah Minimalis Komplek Cemara Asri", name.text.toString())
        // The price uses dot thousands separators: 1850000000 shows as Rp 1.850.000.000.
        assertEquals("Rp 1.850.000.000", screen.findViewById<TextView>(R.id.tvPrice).text.toString())
        assert(shows(screen, "4 " + screen.getString(R.string.bedroom)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivEditListing).visibility)
    }

    @Test
    fun anotherAgentsListingFromTheListShowsItsSpecsAndActs() {
        signIn()
        // As ListingRouter opens it from the list's row 8.
        val screen = open(NewListingDetail::class.java, Intent().putExtra("id", "7").putExtra("position", 8))
        waitUntil { shows(screen, "Rumah Cluster Batam Centre") }
        assertTrue(shows(screen, "Rp 1.250.000.000") && shows(screen, "1 dari 3") && shows(screen, "3 Kamar Tidur"))
        val menu = screen.findViewById<RecyclerView>(R.id.rvMenuProject)
        // Clicks the menu tile at adapter position n; the !! fails the test if that tile is not
        // laid out.
        fun tile(n: Int) = menu.findViewHolderForAdapterPosition(n)!!.itemView.performClick()

        // The full specification (menu tile 3) in a dialog.
        tile(3)
        waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Exclusive Listing") }
        ShadowDialog.getLatestDialog().dismiss()
        // The heart marks it on the server (it was a favourite: off, then on).
        screen.findViewById<View>(R.id.ivFavorite).performClick()
        // Both ids are compared through string templates, so the check holds whether the store
        // keeps them as numbers or strings.
        waitUntil { StubStore.table("favorites").none { "${it["agent_id"]}" == "1" && "${it["listing_id"]}" == "7" } }
        // Share as text.
        screen.findViewById<View>(R.id.ivShare).performClick()
        screen.findViewById<View>(R.id.tvShareLink).performClick()
        // The chooser is started after the share dialog's link is tapped, so the test waits until
        // an intent is queued before taking it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        // Chat (tile 0): the owner, not yet a friend.
        tile(0)
        waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("Siti Rahayu", "Tambah Teman")) }
        ShadowDialog.getLatestDialog().dismiss()
        // Mortgage estimate (tile 1) with the price, comments (tile 2) of this listing.
        tile(1)
        // getLongExtra returns 0 when the extra is missing, so the assertion proves the Long
        // 1250000000 was passed, the price shown as Rp 1.250.000.000.
        shadowOf(screen).nextStartedActivity.let { assertEquals(ListBankActivity::class.java.name, it.component!!.className); assertEquals(1250000000L, it.getLongExtra("price", 0)) }
        tile(2)
        val comments = shadowOf(screen).nextStartedActivity
        assertEquals(CommentActivity::class.java.name, comments.component!!.className)
        // The comment screen gets the listing as a serializable Map whose id is the String "7".
        assertEquals("7", (comments.getSerializableExtra("subjectForComment") as Map<*, *>)["id"])
    }
}

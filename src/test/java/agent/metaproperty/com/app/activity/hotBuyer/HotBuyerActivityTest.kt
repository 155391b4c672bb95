/*
 * Exercises HotBuyerActivity against the stub server's twelve seeded hot buyers. Covered are
 * paging ten at a time, the favourites view, loading the next page on scroll, the report dialog, a
 * search following one that matched nothing, and the add-friend-then-chat flow. rows reads the
 * adapter's item count, so it counts rows that are not bound to views too. Each test signs in
 * first and opens the screen with no extras, as the home menu does.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.server.StubStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotBuyerActivityTest : AppTest() {

    /**
     * Counts adapter items rather than child views, so off-screen rows are included.
     */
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

    @Test
    fun scrollingLoadsTheNextPageAndAHotBuyerIsReported() {
        signIn()
        val screen = open(HotBuyerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvHotBuyer)
        waitUntil { rows(screen) == 10 }
        // A finger scrolling down to the end.
        waitUntil { list.scrollBy(0, 2_000); rows(screen) == 12 && shows(screen, "Sewa rumah bulanan") }
        list.scrollToPosition(0)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvReport).performClick()
        // The report dialog's views are found through its window's decor view, since the dialog is
        // not part of the activity's layout.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        dialog.findViewById<View>(R.id.rlSelectCategory).performClick()
        val reasons = dialog.findViewById<RecyclerView>(R.id.rvCategory)
        // Waits until the first reason row is bound before clicking it.
        waitUntil { reasons.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.clReportListing) != null }
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clReportListing).performClick()
        dialog.findViewById<EditText>(R.id.etInfoReportListing).setText("Iklan ganda")
        dialog.findViewById<View>(R.id.tvSend).performClick()
        // The report for the top row is stored with type SEARCH against hot buyer id "1", together
        // with the typed text.
        waitUntil { StubStore.table("reports").any { it["type"] == "SEARCH" && it["target_id"] == "1" && it["information"] == "Iklan ganda" } }
    }

    @Test
    fun aSearchAfterOneThatFoundNothingShowsItsHotBuyers() {
        signIn()
        val screen = open(HotBuyerActivity::class.java)
        waitUntil { rows(screen) == 10 }
        val search = screen.findViewById<EditText>(R.id.etSearch)
        search.apply { setText("kastil") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "kastil" matches nothing, so the error view is shown instead of rows.
        waitUntil { screen.findViewById<View>(R.id.clError).visibility == View.VISIBLE }
        search.apply { setText("apartemen 2 kamar") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { rows(screen) == 1 }
        // A later search that matches hides the error view again, so the empty state does not
        // linger.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.clError).visibility)
    }

    @Test
    fun chatWithTheCreatorAfterAddingAsFriendOpensTheRoomAboutTheHotBuyer() {
        signIn()
        val screen = open(HotBuyerActivity::class.java)
        waitUntil { rows(screen) == 10 }
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("apartemen 2 kamar") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = screen.findViewById<RecyclerView>(R.id.rvHotBuyer)
        waitUntil { rows(screen) == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvChat).performClick()
        val chatNow = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<TextView>(R.id.tvChatNow)
        // The first click adds the creator as a friend; the button label then changes to "Chat
        // Sekarang", and only the second click opens the room.
        chatNow.performClick()
        waitUntil { chatNow.text == "Chat Sekarang" }
        chatNow.performClick()
        val room = shadowOf(screen).nextStartedActivity
        assertEquals(RoomChatActivity::class.java.name, room.component!!.className)
        // The room is opened about hot buyer "2", the only match for "apartemen 2 kamar".
        assertEquals("2", room.getStringExtra("hotBuyerId"))
    }
}

/*
 * Tests the quick-search criteria screen. row, enter and choose drive its form list, whose rows
 * are bound lazily and whose typed text is taken only after a pause. The first test opens the
 * screen from the listing's quick filter row, adds, edits, adds and deletes criteria, then hands
 * the result back and checks that the saved criterion's tab filters the listing. The other tests
 * check which tab is shown after deleting the last of seven, and that categories arriving after
 * finish bind nothing.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.utility.SessionManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddQuickSearchActivityTest : AppTest() {

    /**
     * Each test assigns screen before calling row, enter, choose or click; otherwise those helpers
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var screen: AddQuickSearchActivity

    private fun row(position: Int): View {
        val rows = screen.findViewById<RecyclerView>(R.id.rvField)
        // The wait covers rows not yet laid out, which have no holder until the list binds them.
        waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Types [text] into the form's row at [position]; the form takes it after its 800 ms pause. */
    private fun enter(position: Int, text: String) {
        row(position).findViewById<EditText>(R.id.etInput).setText(text)
        // Idling one second, longer than the 800 ms pause, lets the typed value be taken before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * which is the index in the select dialog's list; the cast assumes the latest dialog is the
     * AlertDialog the llSelect click opened.
     */
    private fun choose(position: Int, which: Int) {
        row(position).findViewById<View>(R.id.llSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
    }

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    @Test
    fun createsEditsAndDeletesCriteriaAndTheListingUsesOne() {
        signIn()
        val listing = open(ListingActivity::class.java)
        waitUntil { shows(listing, "Rumah Dijual") }
        // The quick filter row's first tile (the edit button) opens the criteria.
        val tabs = { listing.findViewById<RecyclerView>(R.id.rvListing).findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.rvStory) }
        // Position 1 of the outer list is the quick filter row, and its tile 0 is the edit button.
        tabs()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llParent).performClick()
        val started = shadowOf(listing).nextStartedActivityForResult
        assertEquals(ConfigApp.ADD_QUICK_SEARCH, started.requestCode)
        screen = open(AddQuickSearchActivity::class.java, started.intent)
        waitUntil { shows(screen, "Belum Ada Kriteria Pencarian") }

        // New: houses (category row 8, "Rumah") with 3 bedrooms or more (row 10), saved; its values shown in words.
        click(R.id.tvAddCriteriaSearch)
        enter(0, "Rumah Besar")
        choose(8, 0)
        enter(10, "3")
        click(R.id.tvAddCriteriaSearch)
        waitUntil { shows(screen, "Kriteria pencarian Rumah Besar") }
        assertTrue(shows(screen, "Rumah"))
        // Edited: 4 bedrooms or more.
        click(R.id.ivEdit)
        enter(10, "4")
        click(R.id.tvAddCriteriaSearch)
        // Waiting for both texts confirms the edited criterion is saved and shown with 4.
        waitUntil { shows(screen, "Kriteria pencarian Rumah Besar") && shows(screen, "4") }
        // A second one (for rent, row 7) comes first; deleted, the first is left.
        click(R.id.tvAddCriteriaSearch)
        enter(0, "Sewa")
        // choose(7, 2) picks the third entry of row 7.
        choose(7, 2)
        click(R.id.tvAddCriteriaSearch)
        waitUntil { shows(screen, "Kriteria pencarian Sewa") }
        // ivDelete acts on the shown criterion, Sewa, which its save put first; Rumah Besar is
        // then shown and one saved entry is left.
        click(R.id.ivDelete)
        waitUntil { shows(screen, "Kriteria pencarian Rumah Besar") }
        assertEquals(1, SessionManager.criteriaFilter.size)

        // Back on the listing its tab shows the houses with 4 bedrooms or more.
        screen.onBackPressed()
        // The back press sets the result; passing it to the listing as the framework would makes
        // the listing rebuild its tabs.
        shadowOf(listing).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // tabs is read again on every poll because the tab row may be rebound after the result.
        waitUntil { tabs()?.let { find(it, "Rumah Besar") } != null }
        find(tabs()!!, "Rumah Besar")!!.performClick()
        // The story and tab rows, then the two: the 4-bedroom house and the 5-bedroom one.
        val rows = listing.findViewById<RecyclerView>(R.id.rvListing)
        // 2 + 2 means the story and tab rows plus two listings.
        waitUntil { shows(listing, "Rumah Minimalis Komplek Cemara Asri") && rows.adapter!!.itemCount == 2 + 2 }
        // Scrolling to position 3 binds the second listing, which may lie off screen.
        rows.scrollToPosition(3)
        waitUntil { shows(listing, "Rumah Mewah Jalan Setiabudi") }
    }

    @Test
    fun deletingTheSeventhCriteriaSelectsTheSixth() {
        signIn()
        // Each saved criteria goes first, so "Kriteria 1" is the seventh tab.
        (1..7).forEach { SessionManager.saveCriteriaFilter("{\"criteria_name\":\"Kriteria $it\"}") }
        screen = open(AddQuickSearchActivity::class.java)
        val tabs = screen.findViewById<RecyclerView>(R.id.rvQuickSearchTitle)
        // On this screen the criteria tabs are in rvQuickSearchTitle.
        waitUntil { tabs.adapter!!.itemCount == 7 }
        tabs.scrollToPosition(6)
        waitUntil { tabs.findViewHolderForAdapterPosition(6) != null }
        tabs.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<View>(R.id.tvQuickSearchTitle).performClick()
        waitUntil { shows(screen, "Kriteria pencarian Kriteria 1") }
        click(R.id.ivDelete)
        // With "Kriteria 1" at position 6 deleted, "Kriteria 2" at position 5 is shown and six
        // criteria remain.
        waitUntil { shows(screen, "Kriteria pencarian Kriteria 2") }
        assertEquals(6, SessionManager.criteriaFilter.size)
    }

    @Test
    fun categoriesAnsweringAfterTheScreenIsLeftBindNothing() {
        signIn()
        // A 500 ms delay on the category request makes its answer arrive after finish.
        StubServer.delays["GET /listing/action/get_category"] = 500L
        screen = open(AddQuickSearchActivity::class.java)
        screen.finish()
        // Polling 1.5 s of wall-clock time, well past the 500 ms delay, ensures the late answer
        // has arrived before the check.
        val later = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > later }
        // This is the empty-state text the first test sees once the screen loads, so its absence
        // shows the late answer bound nothing.
        assertFalse(shows(screen, "Belum Ada Kriteria Pencarian"))
    }

    /**
     * A depth-first search that returns the first TextView whose text equals exactly; views that
     * are neither a TextView nor a ViewGroup yield null.
     */
    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}

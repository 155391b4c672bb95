/*
 * Drives FilterActivity under Robolectric, both as the listing screen starts it and when it is
 * opened directly with a filter, checking the live count in tvTotal, the reset, the restored row
 * values, the price check and the result it returns. The row and choose helpers reach a filter row
 * by its adapter position in rvFilter. choose then clicks that row's selector and picks an entry
 * from the AlertDialog list that opens. Each test sets screen before any helper runs. The expected
 * counts come from the stub server's seeded listings: 9 in the Medan branch, 5 of them houses, 4
 * of those with 3 or more bedrooms.
 */
package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.server.StubServer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest : AppTest() {

    /**
     * Set by each test with open(...); row, choose and total read it, so they must not run before
     * that assignment.
     */
    private lateinit var screen: FilterActivity

    /**
     * The view holder stays null until RecyclerView has laid the row out, so the list is scrolled
     * there first and the lookup is repeated inside waitUntil before the non-null assertion.
     */
    private fun row(position: Int): View {
        val rows = screen.findViewById<RecyclerView>(R.id.rvFilter)
        rows.scrollToPosition(position)
        waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Picks choice [which] of the list that the row at [position] opens. */
    private fun choose(position: Int, which: Int) {
        row(position).findViewById<View>(R.id.llSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
    }

    /**
     * The result count as text, so it is compared with strings such as "5".
     */
    private fun total() = screen.findViewById<TextView>(R.id.tvTotal).text.toString()

    @Test
    fun countsResetsAndAppliesAFilterThatTheListingShows() {
        signIn()
        val listing = open(ListingActivity::class.java)
        waitUntil { shows(listing, "Rumah Minimalis Komplek Cemara Asri") }
        listing.findViewById<View>(R.id.ivFilter).performClick()
        // The listing started the filter for a result; the request code must be ConfigApp.FILTER,
        // because the result is later handed back under it.
        val started = shadowOf(listing).nextStartedActivityForResult
        assertEquals(ConfigApp.FILTER, started.requestCode)
        // Opening with the exact intent the listing built gives the filter screen the same extras
        // it would get in the app.
        screen = open(FilterActivity::class.java, started.intent)
        waitUntil { shows(screen, "Medan") }

        // In the Medan branch: houses (category row 7, "Rumah"), then 3 bedrooms or more (row 9): 5, then 4 listings.
        choose(7, 0)
        waitUntil { total() == "5" }
        // Typing a minimum bedroom count into the row's input narrows the five houses to four.
        row(9).findViewById<EditText>(R.id.etInput).setText("3")
        waitUntil { total() == "4" }
        // Reset: only the branch stays, 9 listings.
        screen.findViewById<View>(R.id.tvReset).performClick()
        waitUntil { total() == "9" }
        // For rent (row 6): the rented house and flat.
        choose(6, 2)
        waitUntil { total() == "3" }

        screen.findViewById<View>(R.id.tvResult).performClick()
        // Hands the filter screen's result code and intent back to the listing, as if it had
        // returned, so the listing reloads with that filter.
        shadowOf(listing).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        waitUntil { shows(listing, "Rumah Sewa Dekat USU") && shows(listing, "Hasil Pencarian") }
        // The sale house from the first page is gone, so the listing now shows only what the rent
        // filter allows.
        assertFalse(shows(listing, "Rumah Minimalis Komplek Cemara Asri"))
    }

    @Test
    fun reopenedItShowsTheFilterItWasGivenAndRefusesAMaxBelowTheMin() {
        signIn()
        // As ListingRouter.goToFilter opens it again with the filter the listing holds.
        val param = hashMapOf("branch_id" to "1", "listingfor" to "2", "agent_id" to "3", "agent_name" to "Andi Wijaya",
            "bedroom" to "3", "pmin" to "10000000", "pmax" to "40000000")
        // parameter_position maps row 6 to choice 2, so that row shows the rent option without a
        // click; the other rows are restored from param.
        screen = open(FilterActivity::class.java, Intent().putExtra("param", param).putExtra("parameter_position", hashMapOf(6 to 2)))
        assertEquals(listOf("Medan", "Andi Wijaya", "Disewa"), listOf(1, 3, 6).map { row(it).findViewById<TextView>(R.id.tvSelectedValue).text.toString() })
        assertEquals("3", row(9).findViewById<EditText>(R.id.etInput).text.toString())
        // Prices show with dot thousands separators: "10000000" becomes "10.000.000".
        assertEquals(listOf("10.000.000", "40.000.000"), listOf(R.id.etMin, R.id.etMax).map { row(14).findViewById<EditText>(it).text.toString() })
        // Counted as given: Andi's rented house in Medan between 10 and 40 million.
        waitUntil { total() == "1" }

        // A maximum price below the minimum gets the message; back at 40 million, the filter goes back as given.
        row(14).findViewById<EditText>(R.id.etMax).setText("5000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.wrong_value, screen.getString(R.string.price)) }
        row(14).findViewById<EditText>(R.id.etMax).setText("40000000")
        // Advancing the main looper by 1 s lets the screen take in the restored maximum before the
        // result is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.tvResult).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Getting back exactly the map it was given shows that restoring and then applying the
        // filter loses and adds no keys.
        assertEquals(param, shadowOf(screen).resultIntent.getSerializableExtra("filter_parameter"))
    }

    @Test
    fun aFailureAnsweringAfterTheScreenIsLeftShowsNoDialog() {
        signIn()
        // The branch request waits 500 ms and then fails, so its error answer arrives only after
        // the screen has been finished.
        StubServer.delays["GET /get_branch"] = 500L
        StubServer.errors.add("GET /get_branch")
        // As ListingRouter.goToFilter opens it from a listing without a filter.
        screen = open(FilterActivity::class.java, Intent().putExtra("param", HashMap<String, String>()))
        screen.finish()
        val later = System.currentTimeMillis() + 1500
        // Real time is waited out (1.5 s, past the 500 ms delay) because the delay runs on the
        // server side, not on the main looper.
        waitUntil { System.currentTimeMillis() > later }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSearchedAgentInTheRowThatHeldAllAgentsShowsItsBranchAndFullAvatar() {
        signIn()
        // With branch 1 preset, the agent row lists that branch's agents.
        screen = open(FilterActivity::class.java, Intent().putExtra("param", hashMapOf("branch_id" to "1")))
        row(3).findViewById<View>(R.id.llSelect).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val agents = dialog.findViewById<RecyclerView>(R.id.rvListAgent)
        waitUntil { agents.findViewHolderForAdapterPosition(0) != null }
        dialog.findViewById<EditText>(R.id.searchAgent).setText("Andi")
        // The search narrows the adapter to one item; the check also waits for that item to be
        // bound again.
        waitUntil { agents.adapter!!.itemCount == 1 && agents.findViewHolderForAdapterPosition(0) != null }
        val andi = agents.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, andi.findViewById<View>(R.id.tvBranch).visibility)
        assertEquals(View.VISIBLE, andi.findViewById<View>(R.id.clParentBranch).visibility)
        // A paddingTop of 0 means the avatar is drawn at its full size in the row.
        assertEquals(0, andi.findViewById<View>(R.id.avatar).paddingTop)
    }
}

/*
 * Tests VisibilityListingGroupActivity, which hosts three fragment pages: agents to pick, existing
 * groups, and a form for a new group. Each page is found in the fragment manager by its class.
 * Tests open the screen for listing 1 with view type 5 and wait for each page's list to fill from
 * the server. They tick rows by their text and tap that page's tvSelect. They then check StubStore
 * tables, the activity's result and whether it finishes. The cases cover a failed save, a save
 * after the activity is recreated, group creation, and the two ways a group name is refused.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.createListingGroup.CreateListingGroupFragment
import agent.metaproperty.com.app.fragment.selectAgentFragment.SelectAgentFragment
import agent.metaproperty.com.app.fragment.selectGroup.SelectGroupFragment
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VisibilityListingGroupActivityTest : AppTest() {

    // As MyListing opens it for "only agents in the list" (tag 5) on the first row of the active tab.
    private fun openForListingOne() = open(VisibilityListingGroupActivity::class.java, Intent()
        .putExtra("listingId", "1").putExtra("listingViewType", 5).putExtra("fromFragment", 1).putExtra("position", 0))

    /** Ticks Andi Wijaya on the agents' page and saves the pick. */
    private fun pickAndi(screen: VisibilityListingGroupActivity) {
        // Waits for the agent list to load before looking for the row, since the list fills
        // asynchronously after open.
        val agents = page(screen, SelectAgentFragment::class.java, R.id.rvListAgent)
        waitUntil { texts(agents).contains("Andi Wijaya") }
        (0 until agents.childCount).map { agents.getChildAt(it) }.single { texts(it).contains("Andi Wijaya") }
            .findViewById<android.view.View>(R.id.linearContainer).performClick()
        // single throws unless exactly one SelectAgentFragment is attached. Tapping tvSelect
        // starts the save the calling tests then wait on.
        screen.supportFragmentManager.fragments.single { it is SelectAgentFragment }.requireView().findViewById<TextView>(R.id.tvSelect).performClick()
    }

    /**
     * single throws when zero or several fragments of cls are attached, and requireView throws if
     * the fragment has no view yet. Each page class must therefore be present once and laid out.
     */
    private fun page(screen: VisibilityListingGroupActivity, cls: Class<out Fragment>, list: Int) =
        screen.supportFragmentManager.fragments.single { cls.isInstance(it) }.requireView().findViewById<RecyclerView>(list)

    @Test
    fun thePagesListTheOtherAgentsAndTheAgentsGroups() {
        signIn()
        val screen = openForListingOne()
        // The three pages load independently, so the wait requires all three lists to be non-empty
        // before any is read.
        waitUntil { texts(page(screen, SelectAgentFragment::class.java, R.id.rvListAgent)).isNotEmpty() &&
            texts(page(screen, SelectGroupFragment::class.java, R.id.rvListGroup)).isNotEmpty() &&
            texts(page(screen, CreateListingGroupFragment::class.java, R.id.rvListGroup)).isNotEmpty() }
        val agents = texts(page(screen, SelectAgentFragment::class.java, R.id.rvListAgent))
        // One seeded agent must be listed and another absent. The list's string form becomes the
        // failure message.
        assertTrue(agents.toString(), agents.contains("Andi Wijaya") && !agents.contains("Budi Santoso"))
        assertTrue(texts(page(screen, SelectGroupFragment::class.java, R.id.rvListGroup)).any { it.contains("Rekan Kelapa Gading") })
        assertTrue(texts(page(screen, CreateListingGroupFragment::class.java, R.id.rvListGroup)).contains("Siti Rahayu"))
    }

    @Test
    fun aPickedAgentIsSavedAndTheListIsTold() {
        signIn()
        val screen = openForListingOne()
        pickAndi(screen)
        waitUntil { screen.isFinishing }
        // agents is saved as a list of string ids, so the picked row is agent id 3.
        assertEquals(listOf("3"), StubStore.find("listing_shares", "listing_id", 1)!!["agents"])
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The default of -1 makes a missing listingViewType extra fail against the expected 5.
        assertEquals(5, shadowOf(screen).resultIntent.getIntExtra("listingViewType", -1))
    }

    @Test
    fun aFailedSaveHidesTheLoadingAndStaysOnTheScreen() {
        signIn()
        // Listing this route in StubServer.errors makes the save request for listing 1 fail.
        StubServer.errors.add("POST /listing/setting/1")
        val screen = openForListingOne()
        pickAndi(screen)
        // Checked right after tapping select, before the failed answer arrives: the loading
        // overlay is already showing.
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.clLoading).visibility)
        // The overlay must be hidden again once the failure comes back.
        waitUntil { screen.findViewById<android.view.View>(R.id.clLoading).visibility != android.view.View.VISIBLE }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aPickMadeAfterTheScreenTurnsIsSaved() {
        signIn()
        // Builds through a controller rather than open so the test can call recreate. setup runs
        // the activity up to resumed.
        val controller = Robolectric.buildActivity(VisibilityListingGroupActivity::class.java, Intent(ApplicationProvider.getApplicationContext(),
            VisibilityListingGroupActivity::class.java).putExtra("listingId", "1").putExtra("listingViewType", 5).putExtra("fromFragment", 1).putExtra("position", 0)).setup()
        // The device turns: the activity is made anew and the pager takes its pages back from the fragment manager.
        controller.recreate()
        val screen = controller.get()
        // Takes the pages from controller.get() after recreate; the fragments of the activity that
        // was replaced would be stale.
        val agents = page(screen, SelectAgentFragment::class.java, R.id.rvListAgent)
        waitUntil { texts(agents).contains("Andi Wijaya") }
        (0 until agents.childCount).map { agents.getChildAt(it) }.first { texts(it).contains("Andi Wijaya") }
            .findViewById<android.view.View>(R.id.linearContainer).performClick()
        screen.supportFragmentManager.fragments.single { it is SelectAgentFragment }.requireView().findViewById<TextView>(R.id.tvSelect).performClick()
        waitUntil { screen.isFinishing }
        // The save from the recreated activity must store the same agent id list as a normal pick.
        assertEquals(listOf("3"), StubStore.find("listing_shares", "listing_id", 1)!!["agents"])
    }

    @Test
    fun aNewGroupIsCreatedAndListed() {
        signIn()
        val screen = openForListingOne()
        // The form is the CreateListingGroupFragment's view; its rvListGroup lists the agents who
        // can be members.
        val form = screen.supportFragmentManager.fragments.single { it is CreateListingGroupFragment }.requireView()
        val members = form.findViewById<RecyclerView>(R.id.rvListGroup)
        waitUntil { texts(members).contains("Andi Wijaya") }
        form.findViewById<EditText>(R.id.etNameGroup).setText("Tim Helvetia")
        (0 until members.childCount).map { members.getChildAt(it) }.single { texts(it).contains("Andi Wijaya") }
            .findViewById<CheckBox>(R.id.tvVisit).isChecked = true
        form.findViewById<TextView>(R.id.tvSelect).performClick()
        // The new group must appear on the SelectGroupFragment page, so creating a group refreshes
        // the groups list.
        waitUntil { texts(page(screen, SelectGroupFragment::class.java, R.id.rvListGroup)).any { it.contains("Tim Helvetia") } }
        // Members are stored under list_agent_id_arr as string ids, here agent 3.
        assertEquals(listOf("3"), StubStore.find("listing_groups", "group_name", "Tim Helvetia")!!["list_agent_id_arr"])
    }

    @Test
    fun aGroupWithoutANameOrWithATakenNameIsNotSaved() {
        signIn()
        val screen = openForListingOne()
        val form = screen.supportFragmentManager.fragments.single { it is CreateListingGroupFragment }.requireView()
        val members = form.findViewById<RecyclerView>(R.id.rvListGroup)
        waitUntil { texts(members).contains("Andi Wijaya") }
        (0 until members.childCount).map { members.getChildAt(it) }.single { texts(it).contains("Andi Wijaya") }
            .findViewById<CheckBox>(R.id.tvVisit).isChecked = true
        // With the name left empty, the tap must show the empty-name warning in tvWarning.
        form.findViewById<TextView>(R.id.tvSelect).performClick()
        assertEquals("Nama grup tidak boleh kosong", form.findViewById<TextView>(R.id.tvWarning).text.toString())
        // The agent's own group already has this name: the server refuses it.
        form.findViewById<EditText>(R.id.etNameGroup).setText("Rekan Kelapa Gading")
        form.findViewById<TextView>(R.id.tvSelect).performClick()
        // A name the agent's existing group already uses is refused by the server, and a dialog is
        // expected to show.
        waitUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // The group count with that name stays at one, so the refused name adds no row.
        assertEquals(1, StubStore.table("listing_groups").count { it["group_name"] == "Rekan Kelapa Gading" })
    }
}

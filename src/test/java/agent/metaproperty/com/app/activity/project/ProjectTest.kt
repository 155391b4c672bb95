/*
 * Checks the project list screen, opened with no extras. Its adapter holds a tab row followed by
 * one entry per project, so item counts are one more than the number of projects. The tests cover
 * the first load with its commission text, the favourites list, and a keyword search plus marking
 * a favourite. The last test applies a returned filter and a search, then clears the search and
 * expects the filter still applied.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.ProjectModel
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectTest : AppTest() {

    @Test
    fun listsTheProjectsUnderTheQuickFilterTabs() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = open(Project::class.java)
        waitUntil { shows(screen, "Green Residence Kuningan") && shows(screen, "Apartemen") && shows(screen, "Jakarta") }
        // The percent sign must appear once; the text is checked not to contain a doubled %%.
        assertTrue(shows(screen, "Komisi 2,5%") && !shows(screen, "2,5%%"))
        // The tab row and the three seeded projects.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rvProject).adapter!!.itemCount == 4 }
    }

    @Test
    fun theFavouriteListShowsOnlyTheAgentsFavourite() {
        signIn()
        val screen = open(Project::class.java)
        waitUntil { shows(screen, "Green Residence Kuningan") }
        screen.findViewById<ImageView>(R.id.ivFavoriteList).performClick()
        // Waiting for the favourite and then checking the other project is gone shows the list was
        // replaced, not appended to.
        waitUntil { shows(screen, "Gading Park Residence") }
        assertFalse(shows(screen, "Green Residence Kuningan"))
    }

    @Test
    fun searchesByKeywordAndMarksAFavourite() {
        signIn()
        val screen = open(Project::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvProject)
        waitUntil { list.adapter!!.itemCount == 4 }
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("Kuningan") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The tab row and the one project found.
        waitUntil { list.adapter!!.itemCount == 2 && shows(screen, "Green Residence Kuningan") }
        // Position 1 is the single found project, after the tab row at 0.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.rlFavorite).performClick()
        // The favourite is checked in the store's project_favorites table by project id 101,
        // compared as a string.
        waitUntil { StubStore.table("project_favorites").any { "${it["project_id"]}" == "101" } }
    }

    @Test
    fun aClearedSearchNoLongerNarrowsTheFilteredList() {
        signIn()
        val screen = open(Project::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvProject)
        @Suppress("UNCHECKED_CAST")
        val listed = { (list.adapter as GenericAdapter<ProjectModel>).allData.mapNotNull { it.projectId }.filter { it > 0 }.toSet() }
        waitUntil { listed() == setOf(101, 102, 103) }
        // The filter screen hands back its choice: the projects of branch 1.
        screen.findViewById<ImageView>(R.id.ivFilter).performClick()
        val filter = shadowOf(screen).nextStartedActivity
        // Returns the filter screen's result as if branch 1 with limit 0 were chosen.
        shadowOf(screen).receiveResult(filter, Activity.RESULT_OK, Intent().putExtra("params", hashMapOf<String, Any>("branch_id" to 1, "limit" to 0)))
        waitUntil { listed() == setOf(102, 103) }
        val search = screen.findViewById<EditText>(R.id.etSearch)
        search.apply { setText("Gading") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching Gading narrows the branch-1 set {102, 103} to {102}.
        waitUntil { listed() == setOf(102) }
        search.apply { setText("") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // An empty search restores the filtered set {102, 103}, not the unfiltered {101, 102,
        // 103}.
        waitUntil { listed() == setOf(102, 103) }
    }
}

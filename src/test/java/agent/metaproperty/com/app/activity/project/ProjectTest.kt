package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectTest : AppTest() {

    @Test
    fun listsTheProjectsUnderTheQuickFilterTabs() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = open(Project::class.java)
        waitUntil { shows(screen, "Green Residence Kuningan") && shows(screen, "Apartemen") && shows(screen, "Jakarta") }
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
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.rlFavorite).performClick()
        waitUntil { StubStore.table("project_favorites").any { "${it["project_id"]}" == "101" } }
    }
}

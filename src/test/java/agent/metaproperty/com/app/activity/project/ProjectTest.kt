package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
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
}

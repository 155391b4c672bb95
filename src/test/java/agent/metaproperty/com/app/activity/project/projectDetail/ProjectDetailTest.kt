package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectDetailTest : AppTest() {

    @Test
    fun showsTheProjectsMenusAndInformation() {
        signIn()
        // As a banner, the map or a notification opens it: the project id as text.
        val screen = open(ProjectDetail::class.java, Intent().putExtra("id", "101"))
        waitUntil {
            shows(screen, "Green Residence Kuningan") && shows(screen, "Harga & Fee") && shows(screen, "PT Hijau Properti") &&
                shows(screen, "Apartemen dua tower di koridor Kuningan")
        }
    }

    @Test
    fun aShareTappedBeforeStoragePermissionLeavesTheScreenUncovered() {
        signIn()
        val screen = open(ProjectDetail::class.java, Intent().putExtra("id", "101"))
        waitUntil { shows(screen, "Green Residence Kuningan") }
        // Storage permission not granted yet: the tap asks for it and shares nothing.
        screen.findViewById<View>(R.id.ivShareFB).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iLoading).visibility)
    }
}

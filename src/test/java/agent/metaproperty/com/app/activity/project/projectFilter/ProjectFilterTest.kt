package agent.metaproperty.com.app.activity.project.projectFilter

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectFilterTest : AppTest() {

    @Test
    fun showsTheFilterInUseAndHandsItBack() {
        signIn()
        // As the project list opens it: its filter so far (ids as this screen gave them, with paging).
        val params = hashMapOf<String, Any>("branch_id" to 2, "category" to 2, "page" to 1, "limit" to 8)
        val screen = open(ProjectFilter::class.java, Intent().putExtra("params", params))
        waitUntil { shows(screen, "Batam") && shows(screen, "Apartemen") }
        screen.findViewById<TextView>(R.id.tvResult).performClick()
        val result = shadowOf(screen).resultIntent.getSerializableExtra("params") as HashMap<*, *>
        assertEquals(2, result["branch_id"])
        assertEquals(2, result["category"])
    }
}

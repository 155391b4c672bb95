package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HotBuyerFilterTest : AppTest() {

    @Test
    fun showsTheFilterInUseAndCountsItsHotBuyers() {
        signIn()
        // As the hot buyer list opens it: its filter so far.
        val filter = hashMapOf("branch_id" to "2", "province" to "Kepulauan Riau")
        val screen = open(HotBuyerFilter::class.java, Intent().putExtra("filter", filter))
        waitUntil { shows(screen, "Batam") && shows(screen, "Kepulauan Riau") }
        val total = screen.findViewById<TextView>(R.id.tvTotal)
        total.performClick()
        // The four seeded hot buyers of the Batam agent.
        waitUntil { total.text.toString() == "4" }
        // Applying hands the filter back to the list.
        screen.findViewById<TextView>(R.id.tvResult).performClick()
        val result = shadowOf(screen).resultIntent.getSerializableExtra("filter") as HashMap<*, *>
        assertEquals("2", result["branch_id"])
    }
}

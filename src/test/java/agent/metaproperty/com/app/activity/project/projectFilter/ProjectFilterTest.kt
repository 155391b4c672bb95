/*
 * Checks the project filter screen, which takes its current filter as a HashMap extra "params" and
 * hands the chosen filter back under the same key in its result intent. One test opens it with a
 * branch and a category already set, waits for their names to show, and reads them back unchanged
 * after tapping tvResult. The other opens it empty, picks a province and a category from the
 * dialogs that rvFilter rows raise, waits for the match count, and checks the returned map. Both
 * read the result from the activity shadow's resultIntent after the tvResult tap.
 */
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
import org.robolectric.shadows.ShadowAlertDialog
import androidx.recyclerview.widget.RecyclerView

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
        // The map comes back as a Serializable extra; the cast to HashMap<*, *> keeps keys and
        // values untyped, so each is compared with equals against the expected value.
        val result = shadowOf(screen).resultIntent.getSerializableExtra("params") as HashMap<*, *>
        assertEquals(2, result["branch_id"])
        assertEquals(2, result["category"])
    }

    @Test
    fun picksALocationAndACategoryAndHandsTheirParamsBack() {
        signIn()
        val screen = open(ProjectFilter::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rvFilter)
        // Taps the filter row at adapter position row, waits for the alert dialog it opens, then
        // clicks the list item whose adapter value equals choice. first throws if no item matches,
        // which fails the test.
        fun pick(row: Int, choice: String) {
            waitUntil { rows.findViewHolderForAdapterPosition(row) != null }
            rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            // The dialog may not be showing right after the click, so the latest AlertDialog is
            // polled until it is.
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val list = ShadowAlertDialog.getLatestAlertDialog().listView
            val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == choice }
            list.performItemClick(null, index, index.toLong())
        }
        // The positions are the adapter rows whose dialogs offer these choices; province is picked
        // first, then category.
        pick(2, "DKI Jakarta")
        pick(4, "Rumah")
        // Only Gading Park Residence is a house in DKI Jakarta.
        waitUntil { screen.findViewById<TextView>(R.id.tvTotal).text.toString() == "1" }
        screen.findViewById<TextView>(R.id.tvResult).performClick()
        val result = shadowOf(screen).resultIntent.getSerializableExtra("params") as HashMap<*, *>
        // The province comes back by name, "Rumah" comes back as category id 1, and branch_id is
        // absent because only a province was chosen.
        assertEquals("DKI Jakarta", result["province"])
        assertEquals(1, result["category"])
        assertEquals(null, result["branch_id"])
    }
}

/*
 * Opens the unit type detail with the first unit of project 101's first tower, fetched through
 * RestClient as the project screen would receive it. It checks the unit's price, size and
 * specification, then follows the KPR calculator row into CalculatorActivity.
 */
package agent.metaproperty.com.app.activity.project.ProjectViewType

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.io.RestClient
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectViewTypeDetailTest : AppTest() {

    @Test
    fun aUnitTypeShowsItsPriceSizeAndSpecification() {
        signIn()
        // As a unit type row opens it: the unit, from the project as the server gave it.
        val project = runBlocking { RestClient.getClient().getDetailProjectAsync(101).await().body()!!.data!! }
        val screen = open(ProjectViewTypeDetail::class.java, Intent().putExtra("data", project.tower!![0].unit!![0]))
        waitUntil {
            shows(screen, "Studio 24") && shows(screen, "Rp. 850.000.000") && shows(screen, "6 m x 4 m") &&
                shows(screen, "Lantai granit 60x60")
        }
        // Its KPR calculator row: the unit's price with 20% down.
        val menu = screen.findViewById<RecyclerView>(R.id.rvMenu)
        // Menu position 2 is the KPR calculator row.
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CalculatorActivity::class.java.name, started.component!!.className)
        // The started intent is reused to open the calculator, so it gets exactly the extras the
        // detail screen sent.
        val calculator = open(CalculatorActivity::class.java, started)
        // With 20% down, the loan is 850,000,000 × 0.8 = 680,000,000, shown as Rp 680.000.000.
        assertEquals("Rp 680.000.000", calculator.findViewById<TextView>(R.id.tvYourLoan).text.toString())
    }
}

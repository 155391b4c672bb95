/*
 * Checks the project detail screen for project 101, opened with card position 1. The first test
 * expects the header texts, price range, unit count, size range, a nearby place, image counter and
 * both information texts. The second opens the unit sheet from menu tile 2 and taps each tower in
 * turn. For each tower it checks that the expanded bottom sheet takes the tower's name as its
 * title and that the price list keeps its two rows, then closes the sheet back to the tower list.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewProjectDetailTest : AppTest() {

    @Test
    fun showsTheProjectsNamePriceUnitsAndSurroundings() {
        signIn()
        // As a project card opens it: the id as text and the card's position.
        val screen = open(NewProjectDetail::class.java, Intent().putExtra("id", "101").putExtra("position", 1))
        waitUntil { shows(screen, "Green Residence Kuningan") }
        listOf("#101", "PT Hijau Properti", "Rp 850 Juta - Rp 2,1 Miliar", "MOU", "130 Unit", "24 - 72 m²", "Kuningan City (500 m)", "1 dari 2")
            .forEach { assertTrue(it, shows(screen, it)) }
        // The project's information and the agents' information both show.
        assertTrue(shows(screen, "Apartemen dua tower di koridor Kuningan") && shows(screen, "Komisi 2,5% dibayar setelah akad kredit"))
    }

    @Test
    fun theUnitSheetsTitleFollowsEachTappedTowerAndThePriceListKeepsItsRows() {
        signIn()
        val screen = open(NewProjectDetail::class.java, Intent().putExtra("id", "101").putExtra("position", 1))
        val prices = screen.findViewById<RecyclerView>(R.id.tvBrocure)
        // The price list must hold exactly these two texts in this order; each loop pass checks it
        // again to show that opening a tower does not replace it.
        waitUntil { texts(prices) == listOf("Daftar Harga Mei 2024", "Skema Cicilan") }
        screen.findViewById<RecyclerView>(R.id.rvMenuProject).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val sheet = screen.findViewById<View>(R.id.clUnitType)
        // A lambda, so each wait reads the sheet's state at that moment rather than a value taken
        // once.
        val up = { BottomSheetBehavior.from(sheet).state == BottomSheetBehavior.STATE_EXPANDED }
        val title = sheet.findViewById<TextView>(R.id.tvTitle)
        val towers = screen.findViewById<RecyclerView>(R.id.tvTypeUnitProject)
        listOf("Tower Aster", "Tower Bougenville").forEachIndexed { i, tower ->
            // The sheet lists the towers (again, after "Tutup" on the first tower's units).
            waitUntil { up() && title.text.toString() == "Cluster" && towers.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.tvName)?.text?.toString() == tower }
            towers.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            waitUntil { up() && title.text.toString() == tower }
            assertEquals(listOf("Daftar Harga Mei 2024", "Skema Cicilan"), texts(prices))
            // Closing returns the sheet to the tower list titled Cluster, which the next pass
            // waits for.
            screen.findViewById<View>(R.id.tvClose).performClick()
        }
    }
}

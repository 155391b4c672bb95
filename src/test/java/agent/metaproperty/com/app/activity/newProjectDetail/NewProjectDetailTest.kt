package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.AppTest
import android.content.Intent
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
}

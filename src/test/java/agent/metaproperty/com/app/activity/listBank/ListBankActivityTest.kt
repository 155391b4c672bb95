/*
 * Opens ListBankActivity for a price of 1,850,000,000 and checks that the four active banks are
 * listed with their rate text and a monthly estimate shown in rupiah once.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListBankActivityTest : AppTest() {

    @Test
    fun theActiveBanksShowWithTheirRatesForTheListingsPrice() {
        signIn()
        // As the listing detail opens it: the listing's price.
        val screen = open(ListBankActivity::class.java, Intent().putExtra("price", 1_850_000_000L))
        // Four items means only the active banks are listed.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rvListBank).adapter!!.itemCount == 4 }
        waitUntil { shows(screen, "Bank BCA") }
        assertTrue(shows(screen, "Bunga 7.5 fixed 3 tahun"))
        assertTrue(shows(screen, "Bank Mandiri"))
        // BCA's estimate: 80% of the price at 7.5% over 120 months, in rupiah once.
        assertTrue(shows(screen, "Rp 17.567.861,832  x 120 bulan") && !shows(screen, "Rp. Rp"))
    }
}

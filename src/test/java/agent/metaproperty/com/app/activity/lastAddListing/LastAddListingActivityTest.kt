package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LastAddListingActivityTest : AppTest() {

    @Test
    fun offersTheLastListingNotYetActive() {
        signIn()
        val screen = open(LastAddListingActivity::class.java, Intent().putExtra("isFromMyListing", true))
        waitUntil { shows(screen, "Listing Id #13") }
        assertEquals("Judul : Rumah Belum Aktif Sunggal", screen.findViewById<TextView>(R.id.tvListingTitle).text.toString())
        assertEquals("Rumah", screen.findViewById<TextView>(R.id.tvListingCategory).text.toString())
    }
}

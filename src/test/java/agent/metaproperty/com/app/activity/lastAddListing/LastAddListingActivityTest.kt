/*
 * Opens LastAddListingActivity as My Listing does and checks that it offers listing 13, the last
 * one not yet active, with its title and category. Continuing starts AddListingActivity with that
 * listing's id, while adding a new one starts it without an id.
 */
package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LastAddListingActivityTest : AppTest() {

    @Test
    fun offersTheLastListingNotYetActive() {
        signIn()
        // isFromMyListing set to true is the extra My Listing passes when it opens this screen.
        val screen = open(LastAddListingActivity::class.java, Intent().putExtra("isFromMyListing", true))
        waitUntil { shows(screen, "Listing Id #13") }
        assertEquals("Judul : Rumah Belum Aktif Sunggal", screen.findViewById<TextView>(R.id.tvListingTitle).text.toString())
        assertEquals("Rumah", screen.findViewById<TextView>(R.id.tvListingCategory).text.toString())
        // Continue it, or start a new one.
        screen.findViewById<View>(R.id.ivContinue).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AddListingActivity::class.java.name, next.component!!.className)
        // The id "13" tells the add screen to continue that draft.
        assertEquals("13", next.getStringExtra("id"))
        screen.findViewById<View>(R.id.tvAddNewListing).performClick()
        // No "id" extra means the add screen starts a new listing.
        assertEquals(null, shadowOf(screen).nextStartedActivity.getStringExtra("id"))
    }
}

package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewListingDetailTest : AppTest() {

    @Test
    fun theAgentsOwnListingShowsItsPriceSpecificationAndEdit() {
        signIn()
        // As My Listing opens it: the id as a String under "id".
        val screen = open(NewListingDetail::class.java, Intent().putExtra("id", "1"))
        val name = screen.findViewById<TextView>(R.id.tvListingName)
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Rumah Minimalis Komplek Cemara Asri", name.text.toString())
        assertEquals("Rp 1.850.000.000", screen.findViewById<TextView>(R.id.tvPrice).text.toString())
        assert(shows(screen, "4 " + screen.getString(R.string.bedroom)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivEditListing).visibility)
    }
}

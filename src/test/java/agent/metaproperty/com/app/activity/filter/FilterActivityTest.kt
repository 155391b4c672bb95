package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest : AppTest() {

    @Test
    fun countsTheMatchingListingsAndSendsTheFilterBack() {
        signIn()
        // As ListingRouter.goToFilter opens it the first time: no filter yet.
        val screen = open(FilterActivity::class.java, Intent().putExtra("param", hashMapOf<String, String>()).putExtra("parameter_position", hashMapOf<Int, Int>()))
        waitUntil { shows(screen, "Medan") }

        // "Listing Untuk" (row 6): for sale. Five active listings of the Medan branch are for sale.
        val rows = screen.findViewById<RecyclerView>(R.id.rvFilter)
        rows.scrollToPosition(6)
        waitUntil { rows.findViewHolderForAdapterPosition(6) != null }
        rows.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<View>(R.id.llSelect).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1L)
        waitUntil { screen.findViewById<TextView>(R.id.tvTotal).text.toString() == "5" }

        screen.findViewById<View>(R.id.tvResult).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent.getSerializableExtra("filter_parameter")
        assertEquals(hashMapOf("branch_id" to "1", "listingfor" to "1"), result)
    }
}

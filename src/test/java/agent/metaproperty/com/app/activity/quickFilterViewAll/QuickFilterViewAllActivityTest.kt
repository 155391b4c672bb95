/*
 * Opens the quick filter list with no extras and checks that it shows the expected filter names
 * and that tapping one ends with RESULT_OK and a filter_parameter map. The tapped row is found
 * among rvQuickFilter's laid-out children by its text, so that row must already be bound when the
 * wait ends.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickFilterViewAllActivityTest : AppTest() {

    @Test
    fun listsEveryQuickFilterAndSendsThePickedOneBack() {
        signIn()
        // As the listing's "Lihat Semua" tab opens it: no extras.
        val screen = open(QuickFilterViewAllActivity::class.java)
        // Waiting for both a first and a last name means the list is filled before the assertTrue
        // and the child scan run.
        waitUntil { shows(screen, "Rumah Dijual") && shows(screen, "Gudang") }
        assertTrue(shows(screen, "Terakhir Dilihat") && shows(screen, "Harga Dibawah Pasaran"))

        // The server's wish-list filter goes back by its id.
        val rows = screen.findViewById<RecyclerView>(R.id.rvQuickFilter)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains("Rumah Dijual") }.performClick()
        // The tap sets the result code on the activity, read through its shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The picked filter goes back only as its id string, "104", in a one-entry map.
        assertEquals(hashMapOf("filter_id" to "104"), shadowOf(screen).resultIntent.getSerializableExtra("filter_parameter"))
    }
}

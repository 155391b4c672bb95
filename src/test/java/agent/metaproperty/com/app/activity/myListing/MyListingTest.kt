/*
 * Checks the My Listing screen. It holds one MyListingFragment per status, told apart by the
 * status int in each fragment's arguments, and each fragment lists its own seeded listings. A
 * keyword search narrows the status-1 tab. Tapping the first remaining row starts NewListingDetail
 * with the listing id as a String extra.
 */
package agent.metaproperty.com.app.activity.myListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newListingDetail.NewListingDetail
import agent.metaproperty.com.app.fragment.myListing.MyListingFragment
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyListingTest : AppTest() {

    @Test
    fun eachTabListsItsListingsAndASearchedOneOpens() {
        signIn()
        val screen = open(MyListing::class.java)
        // Looks the fragment up again on every call, so each wait sees the current list; single
        // fails if no fragment or two fragments have this status.
        fun tab(status: Int) = screen.supportFragmentManager.fragments.filterIsInstance<MyListingFragment>()
            .single { it.requireArguments().getInt("status") == status }.requireView().findViewById<RecyclerView>(R.id.rvMyListing)
        waitUntil { texts(tab(1)).isNotEmpty() && texts(tab(4)).isNotEmpty() && texts(tab(2)).isNotEmpty() }
        // Status 1 has the Tembung listing but not the Sunggal one, which belongs to status 4
        // below.
        assertTrue(texts(tab(1)).toString(), texts(tab(1)).any { it.contains("Rumah Type 45 Tembung") } && texts(tab(1)).none { it.contains("Sunggal") })
        assertTrue(texts(tab(4)).toString(), texts(tab(4)).any { it.contains("Rumah Belum Aktif Sunggal") })
        assertTrue(texts(tab(2)).toString(), texts(tab(2)).any { it.contains("Rumah Terjual Medan Johor") })
        // Everyone sees a listing whose visibility was never set.
        assertTrue(texts(tab(1)).contains("Semua user dan agen"))

        screen.findViewById<View>(R.id.ivSearch).performClick()
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("Tembung") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The wait needs both the apartment gone and #6 shown, so it passes only once the search
        // result has replaced the tab's list.
        waitUntil { texts(tab(1)).none { it.contains("Apartemen") } && texts(tab(1)).contains("#6") }
        tab(1).getChildAt(0).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(NewListingDetail::class.java.name, detail.component!!.className)
        // The id arrives as the String "6", so the detail screen must read it with getStringExtra.
        assertEquals("6", detail.getStringExtra("id"))
    }
}

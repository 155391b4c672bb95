/*
 * Tests the event list against the stub server after signIn. Four events load and the first row is
 * the soonest. A keyword search submitted through the IME search action narrows the list. A
 * failing request that answers after the screen is finished shows no dialog.
 */
package agent.metaproperty.com.app.activity.event

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubServer
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventActivityTest : AppTest() {

    @Test
    fun theEventsUnderWayOrToComeAreListedSoonestFirst() {
        signIn()
        // As the home menu opens it: no extras.
        val screen = open(EventActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rvEvent)
        waitUntil { rows.adapter!!.itemCount > 0 }
        assertEquals(4, rows.adapter!!.itemCount)
        // Measuring and laying out in a 1000 by 4000 box creates the row views, so the first child
        // can be read.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 4000)
        assert(texts(rows.getChildAt(0)).contains("Gathering Agen Meta Property"))
    }

    @Test
    fun aKeywordFindsItsEvent() {
        signIn()
        val screen = open(EventActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rvEvent)
        waitUntil { rows.adapter!!.itemCount == 4 }
        // The search is submitted by firing IME_ACTION_SEARCH on the field after setting its text.
        screen.findViewById<EditText>(R.id.etSearch).apply { setText("Foto") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil {
            rows.measure(0, 0); rows.layout(0, 0, 1000, 4000)
            shows(screen, "Pelatihan Foto Listing") && !shows(screen, "Gathering Agen Meta Property")
        }
    }

    @Test
    fun aFailureAnsweringAfterTheScreenIsLeftShowsNoDialog() {
        signIn()
        // The 500 ms delay plus the queued error make the request fail only after finish has been
        // called.
        StubServer.delays["GET /event"] = 500L
        StubServer.errors.add("GET /event")
        val screen = open(EventActivity::class.java)
        screen.finish()
        val later = System.currentTimeMillis() + 1500
        // A 1.5 s wait leaves time for the delayed failure to arrive before the dialog check.
        waitUntil { System.currentTimeMillis() > later }
        assertNull(ShadowDialog.getLatestDialog())
    }
}

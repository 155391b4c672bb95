/*
 * Opens an event detail by event id as a String under "id" after signIn, and waits for the name to
 * load before acting. Joining an open event changes the tvJoin text and adds an event_joins row
 * for agent "1". Joining a full event brings up the quota dialog. A staff session can show the
 * event's QR code as a bitmap.
 */
package agent.metaproperty.com.app.activity.eventDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventDetailActivityTest : AppTest() {

    @Test
    fun anEventNotYetJoinedShowsItsDataAndCanBeJoined() {
        signIn()
        // As the event list opens it: the event id as a String under "id".
        val screen = open(EventDetailActivity::class.java, Intent().putExtra("id", "2"))
        val name = screen.findViewById<TextView>(R.id.tvEventName)
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Pelatihan Closing Properti", name.text.toString())
        assertEquals("Kantor Kemang Lt. 3", screen.findViewById<TextView>(R.id.tvLocation).text.toString())
        val join = screen.findViewById<TextView>(R.id.tvJoin)
        assertEquals(screen.getString(R.string.join_event), join.text.toString())
        join.performClick()
        // The label change marks the join as answered, after which the StubStore row is checked
        // directly.
        waitUntil { join.text == screen.getString(R.string.already_join) }
        assert(StubStore.table("event_joins").any { "${it["event_id"]}" == "2" && "${it["agent_id"]}" == "1" })
    }

    @Test
    fun joiningAFullEventShowsTheQuotaDialog() {
        signIn()
        val screen = open(EventDetailActivity::class.java, Intent().putExtra("id", "4"))
        waitUntil { screen.findViewById<TextView>(R.id.tvEventName).text.isNotEmpty() }
        screen.findViewById<TextView>(R.id.tvJoin).performClick()
        // The dialog is polled for because it appears only after the join request answers.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assert(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Kuota Penuh"))
    }

    @Test
    fun staffShowTheEventsQrCode() {
        signIn()
        // The staff flag is saved before the screen opens, so it is already set when the screen
        // loads.
        agent.metaproperty.com.utility.SessionManager.saveIsStaff(true)
        val screen = open(EventDetailActivity::class.java, Intent().putExtra("id", "1"))
        waitUntil { screen.findViewById<TextView>(R.id.tvEventName).text.isNotEmpty() }
        screen.findViewById<TextView>(R.id.tvQrCodeEvent).performClick()
        // The QR code counts as shown once ivQrCode holds a BitmapDrawable.
        waitUntil { screen.findViewById<android.widget.ImageView>(R.id.ivQrCode).drawable is android.graphics.drawable.BitmapDrawable }
    }
}

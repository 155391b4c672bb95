/*
 * Opens InformationDetailActivity for information 10 and checks that the title and body shown come
 * from the stub server. It then checks that "view more" starts EventDetailActivity with the linked
 * event's id. The title is awaited first because the text arrives only after the request answers.
 */
package agent.metaproperty.com.app.activity.informationDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.eventDetail.EventDetailActivity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InformationDetailActivityTest : AppTest() {

    @Test
    fun anEventInformationShowsItsTextAndLeadsToTheEvent() {
        signIn()
        // As the information list opens it: the id as a String under "informationId".
        val screen = open(InformationDetailActivity::class.java, Intent().putExtra("informationId", "10"))
        val title = screen.findViewById<TextView>(R.id.tvTitle)
        waitUntil { title.text.isNotEmpty() }
        assertEquals("Open house akhir pekan", title.text.toString())
        assertEquals("Ikuti open house Cluster Harmoni.", screen.findViewById<TextView>(R.id.tvContent).text.toString())
        screen.findViewById<View>(R.id.cvViewMore).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, next.component!!.className)
        // The event id "3" is the information's linked event, not the information id "10".
        assertEquals("3", next.getStringExtra("id"))
    }
}

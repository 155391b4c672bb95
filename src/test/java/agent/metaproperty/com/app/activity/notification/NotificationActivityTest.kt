/*
 * Checks the notification screen's two tabs, each a fragment whose list has the id rvList. The
 * information tab lists the newest first, and its mark-all control clears every unread row in the
 * store. The product tab describes each notification in sentences. The last test seeds an unread
 * count of 2, opens the first product notification and expects the comment screen, with that row
 * marked read and the count down to 1. Mark-all then brings the count to 0.
 */
package agent.metaproperty.com.app.activity.notification

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.InformationNotification.InformationNotificationFragment
import agent.metaproperty.com.app.fragment.productNotification.ProductNotificationFragment
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest : AppTest() {

    /**
     * Returns every text in the given fragment's list; single fails unless exactly one fragment of
     * that class is attached.
     */
    private fun rows(screen: NotificationActivity, page: Class<out Fragment>) =
        texts(screen.supportFragmentManager.fragments.single { page.isInstance(it) }.requireView().findViewById(R.id.rvList))

    @Test
    fun theInformationTabListsTheNewestFirstAndMarksAllRead() {
        signIn()
        val screen = open(NotificationActivity::class.java)
        waitUntil { rows(screen, InformationNotificationFragment::class.java).isNotEmpty() }
        assertEquals("Pelatihan closing", rows(screen, InformationNotificationFragment::class.java).first())
        screen.findViewById<TextView>(R.id.tvMarkAsRead).performClick()
        // read is compared through a string template, so the check holds whether the store keeps 0
        // as a number or a string.
        waitUntil { StubStore.table("informations").none { "${it["read"]}" == "0" } }
    }

    @Test
    fun theProductTabDescribesEachNotification() {
        signIn()
        val screen = open(NotificationActivity::class.java)
        waitUntil { rows(screen, ProductNotificationFragment::class.java).isNotEmpty() }
        val rows = rows(screen, ProductNotificationFragment::class.java)
        // Each product notification is expected as two texts: a sentence about what the poster
        // did, and the subject with its title.
        assertTrue(rows.toString(), rows.containsAll(listOf("Siti Rahayu telah memasang Hot Buyer Baru di Meta Property", "dengan judul Apartemen view kota")))
    }

    @Test
    fun openingAnUnreadNotificationMarksItReadAndMarkAllClearsTheCount() {
        signIn()
        // One information and one product notification are unread.
        SessionManager.saveUnreadNotification(2)
        val screen = open(NotificationActivity::class.java)
        val product = screen.supportFragmentManager.fragments.single { it is ProductNotificationFragment }.requireView().findViewById<RecyclerView>(R.id.rvList)
        // The row must be laid out before its card can be clicked.
        waitUntil { product.findViewHolderForAdapterPosition(0) != null }
        product.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cvContent).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        // A comment on a listing: its comments open.
        assertEquals(CommentActivity::class.java.name, opened.component!!.className)
        // Waits for both effects: notification 11 stored with read 1, and the session count going
        // from 2 to 1.
        waitUntil { StubStore.find("notifications", "id", "11")!!["read"] == 1 && SessionManager.unreadNotification == 1 }
        screen.findViewById<TextView>(R.id.tvMarkAsRead).performClick()
        // Mark-all brings the count to zero even though one seeded notification was still unread
        // at this point.
        waitUntil { SessionManager.unreadNotification == 0 }
    }
}

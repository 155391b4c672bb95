package agent.metaproperty.com.app.activity.notification

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.InformationNotification.InformationNotificationFragment
import agent.metaproperty.com.app.fragment.productNotification.ProductNotificationFragment
import agent.metaproperty.com.server.StubStore
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest : AppTest() {

    private fun rows(screen: NotificationActivity, page: Class<out Fragment>) =
        texts(screen.supportFragmentManager.fragments.single { page.isInstance(it) }.requireView().findViewById(R.id.rvList))

    @Test
    fun theInformationTabListsTheNewestFirstAndMarksAllRead() {
        signIn()
        val screen = open(NotificationActivity::class.java)
        waitUntil { rows(screen, InformationNotificationFragment::class.java).isNotEmpty() }
        assertEquals("Pelatihan closing", rows(screen, InformationNotificationFragment::class.java).first())
        screen.findViewById<TextView>(R.id.tvMarkAsRead).performClick()
        waitUntil { StubStore.table("informations").none { "${it["read"]}" == "0" } }
    }

    @Test
    fun theProductTabDescribesEachNotification() {
        signIn()
        val screen = open(NotificationActivity::class.java)
        waitUntil { rows(screen, ProductNotificationFragment::class.java).isNotEmpty() }
        val rows = rows(screen, ProductNotificationFragment::class.java)
        assertTrue(rows.toString(), rows.containsAll(listOf("Siti Rahayu telah memasang Hot Buyer Baru di Meta Property", "dengan judul Apartemen view kota")))
    }
}

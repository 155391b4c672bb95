/*
 * Opens the bank detail screen with a bank row from StubStore, round-tripped through Gson into a
 * BankModel as the bank list would pass it. It then checks the title and information text, waits
 * for the two marketing staff and checks that a staff call button starts a dial intent with that
 * staff member's number.
 */
package agent.metaproperty.com.app.activity.bankDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BankDetailActivityTest : AppTest() {

    @Test
    fun aBankShowsItsInformationAndItsMarketingStaff() {
        signIn()
        // As the bank list opens it: the bank row as the server sent it.
        val bank = Gson().fromJson(Gson().toJson(StubStore.find("banks", "bank_id", 1)), BankModel::class.java)
        val screen = open(BankDetailActivity::class.java, Intent().putExtra("bank", bank))
        assertEquals("Bank BCA", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("KPR BCA, bunga fixed 3 tahun.", screen.findViewById<TextView>(R.id.tvInformationBank).text.toString())
        // Title and information are checked right after open, but the staff only after a wait,
        // since that list is filled later.
        waitUntil { shows(screen, "Rina Kartika") }
        assertTrue(shows(screen, "Yusuf Hadi"))
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvMarketing).adapter!!.itemCount)
        // Tapping a staff member's phone dials them.
        screen.findViewById<RecyclerView>(R.id.rvMarketing).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<android.view.View>(R.id.ivCall).performClick()
        // nextStartedActivity yields the recorded dial intent without opening a dialer, and
        // ACTION_DIAL needs no call permission.
        val dial = org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:081311110001", dial.dataString)
    }
}

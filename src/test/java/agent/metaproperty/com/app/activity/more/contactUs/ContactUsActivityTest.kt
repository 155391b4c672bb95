/*
 * Signs in, opens the contact screen and waits until the branch list from the stub server shows
 * Kantor Medan, then checks that the list carries its name, address and e-mail.
 */
package agent.metaproperty.com.app.activity.more.contactUs

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest : AppTest() {

    @Test
    fun listsEachBranchOffice() {
        signIn()
        val screen = open(ContactUsActivity::class.java)
        waitUntil { shows(screen, "Kantor Medan") }
        val rows = texts(screen.findViewById<RecyclerView>(R.id.rvBranch))
        // The rows are passed as the failure message, so a miss shows what was actually listed.
        assertTrue(rows.toString(), rows.containsAll(listOf("Kantor Medan", "Jl. Gatot Subroto No. 100, Medan", "medan@example.com")))
    }
}

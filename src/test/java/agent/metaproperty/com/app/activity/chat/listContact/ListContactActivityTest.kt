/*
 * Drives the contact list after restoreChat. Agents, each with division and branch, and members
 * fill two separate lists. Typing into the search narrows the agent list once the main looper has
 * advanced. A click on a remaining row starts the room screen with that agent's id as an Int
 * extra.
 */
package agent.metaproperty.com.app.activity.chat.listContact

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListContactActivityTest : ChatTest() {

    @Test
    fun friendsShowAsAgentsWithDivisionAndBranchAndAsMembers() {
        restoreChat()
        // As the room list's new-chat button opens it.
        val screen = open(ListContactActivity::class.java)
        assertEquals(listOf(listOf("Budi", "Marketing", "Medan"), listOf("Citra", "Sales", "Jakarta")), rows(screen.findViewById(R.id.rvContactAgent)))
        assertEquals(listOf("Sinta Dewi"), rows(screen.findViewById(R.id.rvContactMember)).map { it[0] })
        // The search keeps the contacts whose name matches; one opens the room with them.
        screen.findViewById<EditText>(R.id.etSearch).setText("cit")
        // The list is read only after the main looper has been moved 400 ms ahead, so any search
        // work posted with a delay up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf(listOf("Citra", "Sales", "Jakarta")), rows(screen.findViewById(R.id.rvContactAgent)))
        screen.findViewById<RecyclerView>(R.id.rvContactAgent).getChildAt(0).performClick()
        // Citra's row carries agent id 3, which the started intent must hold under "agentId".
        assertEquals(3, shadowOf(screen).nextStartedActivity.getIntExtra("agentId", 0))
    }
}

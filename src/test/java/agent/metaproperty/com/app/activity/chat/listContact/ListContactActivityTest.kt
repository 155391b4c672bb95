package agent.metaproperty.com.app.activity.chat.listContact

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListContactActivityTest : ChatTest() {

    @Test
    fun friendsShowAsAgentsWithDivisionAndBranchAndAsMembers() {
        restoreChat()
        // As the room list's new-chat button opens it.
        val screen = open(ListContactActivity::class.java)
        assertEquals(listOf(listOf("Budi", "Marketing", "Medan"), listOf("Citra", "Sales", "Jakarta")), rows(screen.findViewById(R.id.rvContactAgent)))
        assertEquals(listOf("Sinta Dewi"), rows(screen.findViewById(R.id.rvContactMember)).map { it[0] })
        // A contact opens the room with them.
        screen.findViewById<RecyclerView>(R.id.rvContactAgent).getChildAt(1).performClick()
        assertEquals(3, shadowOf(screen).nextStartedActivity.getIntExtra("agentId", 0))
    }
}

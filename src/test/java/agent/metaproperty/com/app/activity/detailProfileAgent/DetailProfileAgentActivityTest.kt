/*
 * Opens another agent's profile by encrypted id after signIn and waits for it to load, then checks
 * name, division, listing count and listing rows. The same tvAction view first adds the agent as a
 * friend, which shows up as a follows row in StubStore. It then becomes the conversation button
 * that starts RoomChatActivity with that agent's Int id.
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailProfileAgentActivityTest : AppTest() {

    @Test
    fun anotherAgentsProfileShowsTheirDataAndListingsAndAddsThemAsFriendThenOpensTheChat() {
        signIn()
        // As the listing detail opens it: the agent's encrypted id under "id".
        val screen = open(DetailProfileAgentActivity::class.java, Intent().putExtra("id", "f6g7h8i9j0"))
        val name = screen.findViewById<TextView>(R.id.tvAgentName)
        // The name is filled once the profile request answers, so a non-empty name marks the load
        // as done.
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Siti Rahayu", name.text.toString())
        assertEquals("Tim Kemang", screen.findViewById<TextView>(R.id.tvDivision).text.toString())
        assertEquals("4", screen.findViewById<TextView>(R.id.tvTotalListing).text.toString())
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvListing).adapter!!.itemCount)
        val action = screen.findViewById<TextView>(R.id.tvAction)
        assertEquals(screen.getString(R.string.add_friend), action.text.toString())
        action.performClick()
        waitUntil { StubStore.table("follows").any { "${it["agent_id"]}" == "1" && "${it["follow_agent_id"]}" == "2" } }
        assertEquals(screen.getString(R.string.conversation), action.text.toString())
        action.performClick()
        val chat = shadowOf(screen).nextStartedActivity
        // One assertion compares the started class and the agentId extra together. Here 2 matches
        // the follow_agent_id written above.
        assertEquals(RoomChatActivity::class.java.name to 2, chat.component!!.className to chat.getIntExtra("agentId", 0))
    }
}

/*
 * Signs in and opens the add-friend screen with no extras, then searches for meta id 100003. A
 * single test follows the found agent through three steps: adding them as a friend, opening their
 * profile, and opening a chat. Each step waits on the action button's text, checks the stub
 * store's follows table, or reads the next started intent from Robolectric's shadow of the
 * activity.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.server.StubStore
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddFriendActivityTest : AppTest() {

    @Test
    fun anAgentFoundByMetaIdIsAddedAsFriendThenTheirProfileOrChatOpens() {
        signIn()
        // As the contact list opens it: no extras.
        val screen = open(AddFriendActivity::class.java)
        screen.findViewById<EditText>(R.id.etSearchByMetaId).setText("100003")
        screen.findViewById<TextView>(R.id.tvSearch).performClick()
        val name = screen.findViewById<TextView>(R.id.tvAgentName)
        // The search answers asynchronously, so the name stays empty until the result is bound.
        waitUntil { name.text.isNotEmpty() }
        assertEquals("Andi Wijaya", name.text.toString())
        val action = screen.findViewById<TextView>(R.id.tvAddFriendOrChat)
        assertEquals(screen.getString(R.string.add_friend), action.text.toString())
        action.performClick()
        // After the follow succeeds, the same button turns into chat, which is why the second
        // click below opens a chat.
        waitUntil { action.text == screen.getString(R.string.chat_now) }
        // Compares ids as strings: agent 1, the one signed in, now follows agent 3.
        assert(StubStore.table("follows").any { "${it["agent_id"]}" == "1" && "${it["follow_agent_id"]}" == "3" })
        screen.findViewById<TextView>(R.id.tvProfile).performClick()
        // The profile intent carries the agent's id string, not the numeric id 3 that the chat
        // intent uses.
        assertEquals("k1l2m3n4o5", shadowOf(screen).nextStartedActivity.getStringExtra("id"))
        action.performClick()
        val chat = shadowOf(screen).nextStartedActivity
        // Compares class name and agentId as one pair, so a failure reports both.
        assertEquals(RoomChatActivity::class.java.name to 3, chat.component!!.className to chat.getIntExtra("agentId", 0))
    }
}

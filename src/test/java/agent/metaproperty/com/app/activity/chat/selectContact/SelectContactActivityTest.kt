package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectContactActivityTest : ChatTest() {

    @Test
    fun forwardingOffersTheAgentContacts() {
        restoreChat()
        // As the room's forward menu opens it.
        val screen = open(SelectContactActivity::class.java, Intent().putExtra("forwardMessageId", arrayListOf("101")))
        val list = screen.findViewById<RecyclerView>(R.id.rvContact)
        assertEquals(listOf("Budi", "Citra"), rows(list).map { it[0] })
        // Forwarding Budi's chat to Citra alone copies it into her room and opens that room.
        list.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.ivSend).performClick()
        assertEquals(3, shadowOf(screen).nextStartedActivity.getIntExtra("agentId", 0))
        val chats = RealmControllerChat()
        waitUntil { chats.getChat(2).any { it.message == "Halo, rumahnya masih ada?" } }
    }
}

package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomChatActivityTest : ChatTest() {

    @Test
    fun theRoomShowsTheContactAndItsChats() {
        restoreChat()
        // As a contact's row opens it.
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 2))
        assertEquals("Budi", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertTrue(shows(screen, "Halo, rumahnya masih ada?"))
        assertTrue(shows(screen, "Masih, Pak"))
    }

    @Test
    fun aFirstTextToAMemberOpensTheirRoomAndShowsAtOnce() {
        restoreChat()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 5))
        assertEquals("Sinta Dewi", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        screen.findViewById<EditText>(R.id.etInput).setText("Boleh survei besok?")
        screen.findViewById<View>(R.id.ivSendChat).performClick()
        waitUntil { shows(screen, "Boleh survei besok?") }
        assertEquals(5, RealmControllerRoom().getAllRoom()[0]!!.user!!.agentId)
    }
}

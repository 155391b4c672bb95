/*
 * Opens the contact picker for sharing with "exceptionAgentId" set to the room's agent, and checks
 * that this agent is left out of the list. It then picks the remaining contact. The chosen Contact
 * comes back as the activity result with RESULT_OK under "contact", the same extra
 * RoomChatActivityTest feeds back to the room.
 */
package agent.metaproperty.com.app.activity.chat.shareContact

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.model.chatModel.Contact
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareContactActivityTest : ChatTest() {

    @Test
    fun theRoomsOwnContactIsLeftOut() {
        restoreChat()
        // As Budi's room opens it.
        val screen = open(ShareContactActivity::class.java, Intent().putExtra("exceptionAgentId", 2))
        val list = screen.findViewById<RecyclerView>(R.id.rvContact)
        assertEquals(listOf("Citra"), rows(list).map { it[0] })
        // Picking her and sending hands her back to the room as a contact.
        list.getChildAt(0).findViewById<View>(R.id.clParent).performClick()
        screen.findViewById<View>(R.id.fabSendContact).performClick()
        val contact = shadowOf(screen).resultIntent.getParcelableExtra<Contact>("contact")!!
        assertEquals(listOf(Activity.RESULT_OK, "3", "Citra", "Sales"), listOf(shadowOf(screen).resultCode, contact.agentId, contact.agentName, contact.division))
    }
}

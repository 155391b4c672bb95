/*
 * Covers the pick-a-contact screen in its two uses. The first forwards stored chats, given as
 * server chat ids under "forwardMessageId". The second receives an image another app shares
 * through ACTION_SEND with EXTRA_STREAM. In both, a click on a contact row selects it, and a send
 * button starts a room screen with the chosen agent's id as an Int under "agentId". Results are
 * checked in the local chat store and in StubStore's chat_texts table.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.app.activity.chat.listImageRoomChat.ListImageRoomChat
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.server.StubStore
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileOutputStream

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
        // The forwarded copy is written asynchronously, so the local store is polled for a chat
        // with the same text.
        waitUntil { chats.getChat(2).any { it.message == "Halo, rumahnya masih ada?" } }
        // And sends it to her on the server.
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "3" && "${it["text"]}".contains("Halo, rumahnya masih ada?") } }
    }

    @Test
    fun aPictureSharedFromAnotherAppGoesToThePickedContactsRoom() {
        restoreFromServer()
        val file = File(ApplicationProvider.getApplicationContext<Context>().getExternalFilesDir(null), "rumah.png")
        // An 8 by 8 PNG is written first, so the shared file Uri points at a readable image.
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // As Android starts it for a gallery's share (the manifest's SEND image/* filter).
        val screen = open(SelectContactActivity::class.java, Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        // Row 1 is the contact with agent id 4, as the assertion on the started intent checks.
        screen.findViewById<RecyclerView>(R.id.rvContact).getChildAt(1).performClick()
        screen.findViewById<View>(R.id.ivSendImageActionSend).performClick()
        val room = shadowOf(screen).nextStartedActivity
        assertEquals(4, room.getIntExtra("agentId", 0))
        // The started intent is then opened as a room screen, and the picture's upload and send
        // are awaited from there.
        open(RoomChatActivity::class.java, room)
        // Uploaded, then sent to Dewi as a picture; the room's photos list it.
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "4" && "${it["text"]}".contains("\"type\":2") } }
        // The picture must be stored in room "1", the room whose server id ListImageRoomChat is
        // then given under "agentId".
        waitUntil { RealmControllerChat().getChatTypeImageInRoom("1").isNotEmpty() }
        assertEquals(1, open(ListImageRoomChat::class.java, Intent().putExtra("agentId", "1")).findViewById<RecyclerView>(R.id.rvListImage).adapter!!.itemCount)
    }
}

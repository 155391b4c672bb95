/*
 * Exercises the chat room screen, opened with an agent id as an Int under "agentId". It covers
 * showing the contact and chats; sending texts, replies, stars and drafts; and sending contacts,
 * gallery photos and map locations. Outgoing chats are checked in StubStore's chat_texts table,
 * whose "text" column holds JSON with a "type" field (2 for a picture, 4 for a location, 5 for a
 * contact in these tests). Pickers are simulated by answering, through Robolectric's shadow, the
 * intent the screen started for a result.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.server.StubStore
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RoomChatActivityTest : ChatTest() {

    @Test
    fun theRoomShowsTheContactAndItsChats() {
        restoreChat()
        // As a contact's row opens it.
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 2))
        // The toolbar shows the contact's name, taken from the restored contacts for agent 2.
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
        // After the first send, the first room read from the local store must have agent 5 as its
        // user.
        assertEquals(5, RealmControllerRoom().getAllRoom()[0]!!.user!!.agentId)
    }

    @Test
    fun aRoomWithNoChatsYetShowsTheFirstTextAfterTheScreenWasPaused() {
        restoreChat()
        // Sinta's room is on the phone but holds no chats yet.
        var done = false
        // insertRoom reports completion through its callback, so the test waits on the flag before
        // building the screen.
        RealmControllerRoom().insertRoom("5", "3") { done = true }
        waitUntil { done }
        // The screen is built through a controller so that pause and resume can be driven on it.
        val room = Robolectric.buildActivity(RoomChatActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), RoomChatActivity::class.java).putExtra("agentId", 5)).setup()
        val screen = room.get()
        // The pause and resume before the send are the case under test: the first text must still
        // appear afterwards.
        room.pause().resume()
        screen.findViewById<EditText>(R.id.etInput).setText("Boleh survei besok?")
        screen.findViewById<View>(R.id.ivSendChat).performClick()
        waitUntil { shows(screen, "Boleh survei besok?") }
    }

    @Test
    fun starReplyAndKeepTheDraftOnBack() {
        restoreFromServer()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 4))
        // Her "Besok pagi bisa?": star it, then reply to it.
        pickFromMenu(screen, 0, 1)
        // The star is confirmed on the server once the favorite list of chat_texts row 3 contains
        // "1".
        waitUntil { (StubStore.find("chat_texts", "id", 3)!!["favorite"] as List<*>).contains("1") }
        pickFromMenu(screen, 0, 0)
        screen.findViewById<EditText>(R.id.etInput).setText("Bisa, jam 9")
        screen.findViewById<View>(R.id.ivSendChat).performClick()
        // The reply is recognised on the server by JSON text carrying "idReplyChat":"3", the id of
        // the chat replied to.
        waitUntil { StubStore.table("chat_texts").any { "${it["text"]}".contains("\"idReplyChat\":\"3\"") } }
        waitUntil { shows(screen, "Bisa, jam 9") }
        screen.findViewById<EditText>(R.id.etInput).setText("Draf untuk nanti")
        // Leaving by back stores the unsent input as the room's tempMessage for agent 4. The write
        // is asynchronous, so the test polls for it.
        screen.onBackPressed()
        waitUntil { RealmControllerUser().getContactAgentById(4)!!.room!!.tempMessage == "Draf untuk nanti" }
    }

    @Test
    fun aChatWithSomeoneNotInTheContactsFetchesThemAndSends() {
        signIn()
        // As a hot buyer's or a listing's chat button opens it.
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 3))
        // Agent 3 is not among the contacts, so the name appears only after the screen fetches
        // that agent.
        waitUntil { screen.findViewById<TextView>(R.id.toolbarTitle).text.toString() == "Andi Wijaya" }
        screen.findViewById<EditText>(R.id.etInput).setText("Halo Pak Andi")
        screen.findViewById<View>(R.id.ivSendChat).performClick()
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "3" } }
    }

    @Test
    fun aContactGoesOutAsItsOwnBubbleThatOpensTheProfile() {
        restoreFromServer()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 4))
        // As the share-contact screen hands Andi back.
        screen.shareContact()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("contact",
            Contact().apply { agentId = "3"; agentIdEncrypt = "k1l2m3n4o5"; agentName = "Andi Wijaya"; division = "Tim Gading" }))
        // The contact goes out as a chat_texts row for agent 4 whose JSON text has type 5.
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "4" && "${it["text"]}".contains("\"type\":5") } }
        waitUntil { shows(screen, "Andi Wijaya") }
        val chats = screen.findViewById<RecyclerView>(R.id.rvChat)
        // Position 0 is the newest chat, the contact bubble just sent. Clicking its clBubble
        // starts a screen with the contact's agentIdEncrypt under "id".
        chats.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clBubble).performClick()
        assertEquals("k1l2m3n4o5", shadowOf(screen).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun aGalleryPhotoIsUploadedAndGoesOutAsAPicture() {
        restoreFromServer()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 4))
        val photo = File(screen.getExternalFilesDir(null), "depan.png")
        // A real 8 by 8 PNG gives the picker result a readable file path.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // As the app's picker hands the chosen photo back.
        screen.shareGalleryImage()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("listImage", arrayListOf(MediaImageModel(photo.path))))
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "4" && "${it["text"]}".contains("\"type\":2") } }
        // The newest bubble has an ivMedia view, so the sent picture shows as an image.
        assertTrue(screen.findViewById<RecyclerView>(R.id.rvChat).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMedia) != null)
    }

    @Test
    fun aLocationFromTheMapGoesOutAsItsOwnBubble() {
        restoreFromServer()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 4))
        // As the set-location screen (from=chat) hands the pinned place back.
        screen.shareLocation()
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("dataLocation",
            MapLocationModel().apply { fullAddress = "Jalan Boulevard Raya, Kelapa Gading"; lat = -6.1588f; lng = 106.9056f }))
        // The location chat goes out with type 4 in its JSON, and its bubble then shows the full
        // address.
        waitUntil { StubStore.table("chat_texts").any { it["to_agent_id"] == "4" && "${it["text"]}".contains("\"type\":4") } }
        waitUntil { shows(screen, "Jalan Boulevard Raya, Kelapa Gading") }
    }

    @Test
    fun eachChatsTypeAndSideChoosesItsBubble() {
        restoreFromServer()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 4))
        val adapter = screen.findViewById<RecyclerView>(R.id.rvChat).adapter!!
        // Newest first: her text (a receiver's text, 8), ours (a sender's text, 1), hers.
        assertEquals(listOf(8, 1, 8), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }

    @Test
    fun afterADeselectTheMenuFollowsTheChatStillSelected() {
        restoreChat()
        val screen = open(RoomChatActivity::class.java, Intent().putExtra("agentId", 2))
        val chats = screen.findViewById<RecyclerView>(R.id.rvChat)
        // View holders exist only after layout, so the helper waits for the holder at a position
        // before reading its bubble.
        fun bubble(position: Int): View {
            waitUntil { chats.findViewHolderForAdapterPosition(position) != null }
            return chats.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.clBubble)
        }
        // Our "Masih, Pak" and his text selected, then ours deselected: his text's menu has no info entry.
        bubble(0).performLongClick()
        bubble(1).performClick()
        bubble(0).performClick()
        // The menu's four entries follow from the one chat left selected, not from the last chat
        // clicked.
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvRoomChatMenu).adapter!!.itemCount)
    }
}

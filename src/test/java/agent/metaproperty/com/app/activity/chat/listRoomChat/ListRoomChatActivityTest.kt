/*
 * Covers the room list: ordering and unread counts from restored data, a nickname search that
 * narrows rooms, and ending a selected room through the delete button. It also checks that the
 * restore view shows until SessionManager marks the restore as done. Ending a room is checked on
 * both sides. StubStore's chat_rooms row must gain an "ended" map with the key "1", and the
 * adapter must drop to one room.
 */
package agent.metaproperty.com.app.activity.chat.listRoomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListRoomChatActivityTest : ChatTest() {

    @Test
    fun roomsShowNewestFirstWithTheLastMessageAndTheUnreadCount() {
        restoreChat()
        // Without this flag the screen shows its restore view and an empty list, as
        // untilTheRestoreIsDoneTheRestoreViewShows checks.
        SessionManager.setRestoreDone()
        // As the home's messenger menu opens it.
        val screen = open(ListRoomChatActivity::class.java)
        val rows = rows(screen.findViewById(R.id.rvRoomChat))
        assertEquals(2, rows.size)
        // Citra's room comes first as the newest. Each row's texts include the name, role,
        // last-message summary and unread count.
        assertTrue(rows[0].containsAll(listOf("Citra", "Agen", "Kamu menerima foto", "1")))
        assertTrue(rows[1].containsAll(listOf("Budi", "Masih, Pak", "1")))
    }

    @Test
    fun searchByNicknameThenSelectARoomAndEndIt() {
        restoreFromServer()
        val screen = open(ListRoomChatActivity::class.java)
        screen.findViewById<EditText>(R.id.etSearch).setText("dew")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val list = screen.findViewById<RecyclerView>(R.id.rvRoomChat)
        assertEquals(1, rows(list).size)
        assertTrue(rows(list)[0].contains("Dewi Lestari"))
        // A long press selects the room; the delete button ends it on the server and drops it here.
        list.getChildAt(0).performLongClick()
        screen.findViewById<View>(R.id.rlDelete).performClick()
        // The end request runs asynchronously, so the room counts as ended only once its
        // chat_rooms row's "ended" map holds the key "1".
        waitUntil { (StubStore.find("chat_rooms", "room_id", 1)!!["ended"] as Map<*, *>).containsKey("1") }
        // The emptied search falls back to all rooms: Rina's is left.
        waitUntil { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun untilTheRestoreIsDoneTheRestoreViewShows() {
        restoreChat()
        val screen = open(ListRoomChatActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clRestoreView).visibility)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvRoomChat).adapter!!.itemCount)
    }

    @Test
    fun aRoomWithNoMessagesLeftCanBeEnded() {
        restoreFromServer()
        // Rina's room keeps no message here.
        RealmControllerChat().deleteChat(listOf("2"))
        // Deleting chats is asynchronous, so the screen opens only after room "2" has an empty
        // conversation. This way the room under test really has no messages left.
        waitUntil { RealmControllerRoom().getAllRoom().first { it.idServer == "2" }.conversation.isEmpty() }
        val screen = open(ListRoomChatActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvRoomChat)
        // The row is found by name, so the test does not depend on where Rina's room sits in the
        // list.
        val row = rows(list).indexOfFirst { it.contains("Rina Kusuma") }
        list.getChildAt(row).performLongClick()
        screen.findViewById<View>(R.id.rlDelete).performClick()
        waitUntil { (StubStore.find("chat_rooms", "room_id", 2)!!["ended"] as Map<*, *>).containsKey("1") }
        waitUntil { list.adapter!!.itemCount == 1 }
    }
}

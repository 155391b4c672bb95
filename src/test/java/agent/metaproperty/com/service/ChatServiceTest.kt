/*
 * Starts ChatService as a started service after signIn and checks the restore it runs from
 * StubServer data. After the restore, Realm must hold contacts, members, rooms and chats.
 * Unacknowledged texts must be reported delivered, and SessionManager.isRestoreDone must be set
 * with the service stopping itself. The variants add a room whose only participant is the agent,
 * fail the chat page route, or fail the room fetch. When the room fetch fails, the restore stays
 * undone and the service keeps running.
 */
package agent.metaproperty.com.service

import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatServiceTest : ChatTest() {

    @Test
    fun afterLoginTheServiceRestoresContactsRoomsAndChats() {
        signIn()
        // As the login's router starts it.
        val service = Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        // The wait needs both the restore flag and four chats in Realm before any check runs.
        waitUntil { SessionManager.isRestoreDone && RealmControllerChat().getTotalChat() == 4 }
        assertEquals("Dewi Lestari", RealmControllerUser().getContactAgentById(4)!!.name)
        assertEquals(listOf("Rina Kusuma"), RealmControllerUser().getAllContactMember().map { it.name })
        val room = RealmControllerUser().getContactAgentById(4)!!.room!!
        assertEquals("1", room.idServer)
        // getChat returns the room's chats newest first, so the expected messages are in reverse
        // order of sending.
        assertEquals(listOf("Besok pagi bisa?", "Masih, Bu Dewi. Mau lihat kapan?", "Halo Pak Budi, rumah di Gading masih tersedia?"),
            RealmControllerChat().getChat(room.id!!).map { it.message })
        // isStoppedBySelf is true only if the service called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // Her unacknowledged text is reported delivered.
        waitUntil { (StubStore.find("chat_texts", "id", 3)!!["delivery"] as List<*>).isNotEmpty() }
    }

    @Test
    fun aRoomHoldingOnlyMeIsSkippedAndTheRestoreEnds() {
        signIn()
        // Adds room 3 with participant "1" alone and no ended entries, plus text 9 sent from agent
        // 1 to agent 1 in that room.
        StubStore.table("chat_rooms").add(linkedMapOf("room_id" to 3L, "participant" to arrayListOf<Any?>("1"), "ended" to LinkedHashMap<String, Any?>()))
        StubStore.table("chat_texts").add(linkedMapOf("id" to 9L, "room_id" to 3L, "agent_id" to "1", "to_agent_id" to "1",
            "text" to """{"type":1,"data":{"message":"Catatan"},"timespan":"1797411600000"}""", "created_at" to "2026-12-16 09:00:00",
            "parent_text_id" to null, "delivery" to ArrayList<Any?>(), "read" to ArrayList<Any?>(), "favorite" to ArrayList<Any?>()))
        val service = Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        waitUntil { SessionManager.isRestoreDone }
        // Contact 4 must still point to room "1", so the room with only the agent in it does not
        // replace it.
        assertEquals("1", RealmControllerUser().getContactAgentById(4)!!.room!!.idServer)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun aFailedChatPageStillEndsTheRestore() {
        signIn()
        // Failing the group_text route makes the chat page fetch fail; the restore must still
        // finish and stop the service.
        StubServer.errors.add("GET /forum/action/group_text")
        val service = Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        waitUntil { SessionManager.isRestoreDone }
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun aFailedRoomFetchLeavesTheRestoreUndone() {
        signIn()
        // Failing the room fetch route is expected to stop the restore before it completes.
        StubServer.errors.add("GET /forum/action/get_total_chat")
        val service = Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1)
        // Contact 4 still appears in Realm, so contacts are restored even though the room fetch
        // fails.
        waitUntil { RealmControllerUser().getContactAgentById(4) != null }
        // Waits 1.5 s of wall-clock time to give a finishing restore the chance to set the flag
        // before asserting it stayed false.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        assertFalse(SessionManager.isRestoreDone)
        assertFalse(shadowOf(service.get()).isStoppedBySelf)
    }
}

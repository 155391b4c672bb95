package agent.metaproperty.com.realm.realmController

import agent.metaproperty.com.app.activity.chat.ChatTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatQueriesTest : ChatTest() {

    @Test
    fun theQueriesTheChatScreensRead() {
        restoreChat()
        val rooms = RealmControllerRoom()
        val chats = RealmControllerChat()
        val users = RealmControllerUser()
        // Rooms by their newest incoming chat; a search on the contact's nickname, in any case.
        assertEquals(listOf("11", "10"), rooms.getAllRoom().map { it.idServer })
        assertEquals(listOf("11"), rooms.searchRoom("CIT").map { it.idServer })
        // A contact knows its room; the room's chats, newest first.
        val room = users.getContactAgentById(2)!!.room!!
        assertEquals("10", room.idServer)
        assertEquals(listOf("102", "101"), chats.getChat(room.id!!).map { it.idServer })
        // What the other side sent and is not read yet: per room and sender, and over all rooms.
        assertEquals(listOf("101"), chats.getUnreadChat("10", 2))
        assertEquals(2, chats.getTotalUnreadChat())
        assertEquals(listOf("http://127.0.0.1/media/chat/rumah.png"), chats.getChatTypeImageInRoom("11"))
        // Marking read (the room does it on open) takes the chat out of the counts.
        chats.markChatAsRead(arrayListOf("101"))
        waitUntil { chats.getTotalUnreadChat() == 1 }
        assertEquals("101", chats.getLastChatRead("10"))
        // Contacts: friends among the agents by nickname, and a search that leaves one agent out.
        assertEquals(listOf("Budi", "Citra"), users.getAllContactAgent().map { it.nickname })
        assertEquals(listOf("Citra"), users.searchContactAgent("i", 2).map { it.nickname })
    }
}

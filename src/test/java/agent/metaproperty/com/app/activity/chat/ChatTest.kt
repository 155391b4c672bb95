package agent.metaproperty.com.app.activity.chat

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.ChatMessageData
import agent.metaproperty.com.model.DeliveryReadData
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreChatDataParent
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The chat screens read the local store: the signed-in agent 1's store is filled as the restore fills it, through
 * the app's controllers (contacts, then rooms, then each room's chats as the server pages them, newest first).
 * Contacts: agents Budi (2, Marketing, Medan) and Citra (3, Sales, Jakarta), member Sinta Dewi (5).
 * Room 10 with Budi: his "Halo, rumahnya masih ada?" (unread), then our "Masih, Pak" (delivered 05-03-2024 09:31).
 * Room 11 with Citra, newer: her photo.
 */
abstract class ChatTest : AppTest() {

    fun restoreChat() {
        signIn()
        var done = 0
        RealmControllerUser().insertDataOrUpdate(arrayListOf(
            contact(2, "Budi Santoso", "Budi", "Marketing", 1), contact(3, "Citra Lestari", "Citra", "Sales", 5),
            contact(5, "Sinta Dewi", null, null, null))) { done++ }
        waitUntil { done == 1 }
        val rooms = RealmControllerRoom()
        rooms.insertRoom("2", "1", "10") { done++ }
        rooms.insertRoom("3", "2", "11") { done++ }
        waitUntil { done == 3 }
        val chats = RealmControllerChat()
        chats.restoreMessageChat(arrayListOf(
            chat("103", "11", "3", """{"type":2,"data":{"attachment":"http://127.0.0.1/media/chat/rumah.png"},"timespan":"$T2"}"""),
            chat("102", "10", "1", """{"type":1,"data":{"message":"Masih, Pak"},"timespan":"$T1"}""", "2024-03-05 09:31:00"),
            chat("101", "10", "2", """{"type":1,"data":{"message":"Halo, rumahnya masih ada?"},"timespan":"$T0"}"""))) { _, _ -> }
        waitUntil { chats.getTotalChat() == 3 }
        chats.close()
    }

    /** Agent 1 signed in and the app's restore (as ChatService runs it) done on the server's seed: friend Dewi (4),
     *  member Rina (501); room 1 with Dewi (her "Besok pagi bisa?" unread), room 2 with Rina. */
    fun restoreFromServer() {
        signIn()
        RestoreChatDataParent().firstStep()
        waitUntil { SessionManager.isRestoreDone && RealmControllerChat().getTotalChat() == 4 }
    }

    /** Long-presses the bubble of chat [position] (newest first), then picks entry [n] of the room menu that opens. */
    fun pickFromMenu(screen: Activity, position: Int, n: Int) {
        val chats = screen.findViewById<RecyclerView>(R.id.rvChat)
        waitUntil { chats.findViewHolderForAdapterPosition(position) != null }
        chats.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.clBubble).performLongClick()
        val menu = screen.findViewById<RecyclerView>(R.id.rvRoomChatMenu)
        waitUntil { menu.adapter!!.itemCount > n }
        menu.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 1000, 100)
        menu.getChildAt(n).performClick()
    }

    /** The visible rows of a list, each as its visible texts. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }.map { texts(it) }

    private fun contact(id: Int, name: String, nickname: String?, division: String?, branch: Int?) = UserModel().apply {
        agentId = id; fullname = name; identityName = nickname; groupName = division; branchId = branch
        metaId = if (division != null) 100000 + id else null; encryptAgent = if (division != null) "enc$id" else null
    }

    private fun chat(id: String, room: String, agent: String, text: String, delivered: String? = null) = ChatMessageData().apply {
        this.id = id; roomId = room; agentId = agent; this.text = text; read = emptyList()
        delivery = listOfNotNull(delivered?.let { DeliveryReadData().apply { createdAt = it } })
    }

    companion object {
        const val T0 = 1709605800000L
        const val T1 = T0 + 60_000
        const val T2 = T0 + 120_000
    }
}

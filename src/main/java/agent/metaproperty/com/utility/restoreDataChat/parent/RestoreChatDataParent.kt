/*
 * Runs the chat restore as a fixed chain of callbacks: firstStep records a start time and starts
 * the contact restore, contact success leads to the room restore, the room ids it reports are
 * handed to the chat restore, and chat success marks the session as restored and stops the parent.
 * Each worker receives this object as its completion listener, so the steps always run in that
 * order.
 */
package agent.metaproperty.com.utility.restoreDataChat.parent

import agent.metaproperty.com.service.RestoreComponentChat
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.restoreDataChat.restoreContact.RestoreChat
import agent.metaproperty.com.utility.restoreDataChat.restoreContact.RestoreContact
import agent.metaproperty.com.utility.restoreDataChat.restoreContact.RestoreRoomChat
import android.util.Log

class RestoreChatDataParent(private val parent: RestoreComponentChat? = null) : RestoreComponentChatInterface.SubProcessRestoreDone {

    private var start: Long = 0
    private val restoreContact: RestoreContact = RestoreContact(this)
    private val restoreRoom: RestoreRoomChat = RestoreRoomChat(this)
    private val restoreChat: RestoreChat = RestoreChat(this)

    override fun successRestoreContact() {
        // When a restore already finished and a parent exists, rooms and chats are skipped; with a
        // null parent the chain continues even after a finished restore.
        if (SessionManager.isRestoreDone && parent != null){
            parent.stop()
        } else {
            restoreRoom.restoreRoomChat()
        }
    }

    override fun successRestoreChat() {
        SessionManager.setRestoreDone()
        parent?.stop()

        val end: Long = System.currentTimeMillis()
        // The duration is counted from the time saved in firstStep.
        Log.d("restore duration", ">>>>>>>>>> ${end - start}")
    }

    override fun successRestoreRoomChat(roomIds: ArrayList<String>) {
        restoreChat.restoreChat(roomIds)
    }

    fun firstStep() {
        start = System.currentTimeMillis()
        restoreContact.restoreContact()
    }
}

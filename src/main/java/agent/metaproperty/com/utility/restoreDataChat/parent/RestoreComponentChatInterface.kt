package agent.metaproperty.com.utility.restoreDataChat.parent

class RestoreComponentChatInterface {

    /**
     * Each restore step reports here when it is done, so the parent can start the next one.
     */
    interface SubProcessRestoreDone {
        fun successRestoreContact()
        fun successRestoreRoomChat(roomIds: ArrayList<String>)
        fun successRestoreChat()
    }
}

package agent.metaproperty.com.model.chatModel

/**
 * The content of a chat message; only the part its type uses is set.
 */
class Data {
    var message: String? = null
    var attachment: String? = null
    var idReplyChat: String? = null
    var listing: Listing? = null
    var location: Location? = null
    var contact: Contact? = null
}

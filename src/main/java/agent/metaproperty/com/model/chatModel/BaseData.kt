package agent.metaproperty.com.model.chatModel

/**
 * The JSON body of a chat message (the "text" of the forum API and the "comment" of a chat push).
 */
class BaseData {
    var type: Int? = null
    var data: Data? = null
    var timespan: String? = null
}

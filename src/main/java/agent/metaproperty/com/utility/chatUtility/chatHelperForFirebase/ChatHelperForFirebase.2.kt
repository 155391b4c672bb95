package agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase

/**
 * Field keys: message text is stored under "comment", not "chat".
 */
internal const val CHAT: String = "comment"
internal const val CHAT_ID: String = "comment_id"
internal const val COMMENT_NAME: String = "comment_name"
const val SENDER_AGENT_ID: String = "user_comment_id"
const val ROOM_ID_CHAT = "room_id"
const val IS_AGENT = "is_agent"

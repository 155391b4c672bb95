/*
 * Describes one chat room as the server returns it, deserialized by Gson. It covers group and
 * one-to-one rooms, and keeps flags such as is_group and is_leave as Int, not Boolean.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomData {
    /**
     * Here is_admin_group maps to a list of ints, not a single flag.
     */
    @SerializedName("is_admin_group")
    @Expose
    var adminGroup: List<Int>? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    /**
     * The JSON key agent_created_id is stored as creator.
     */
    @SerializedName("agent_created_id")
    @Expose
    var creator: Int? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("group_name")
    @Expose
    var groupName: String? = null

    @SerializedName("is_group")
    @Expose
    var isGroup: Int? = null

    @SerializedName("is_leave")
    @Expose
    var isLeave: Int? = null

    @SerializedName("member_name")
    @Expose
    var memberName: String? = null

    @SerializedName("message")
    @Expose
    var message: List<ChatMessageData>?= null

    @SerializedName("participant")
    @Expose
    var participant: List<String>? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    /**
     * A separate value from the server; nothing here ties it to the size of message.
     */
    @SerializedName("total_chat")
    @Expose
    var totalChat: Int? = null


}

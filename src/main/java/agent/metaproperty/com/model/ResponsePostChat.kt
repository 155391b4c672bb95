/*
 * Carries the server's reply after a chat message is posted, mapped by Gson from keys such as
 * room_id and text.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponsePostChat{

    @SerializedName("agent_id")
    @Expose
    var agentId: String?= null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("parent_text_id")
    @Expose
    var parentTextId: Int?= null

    @SerializedName("room_id")
    @Expose
    var roomId: Int?= null

    @SerializedName("text")
    @Expose
    var text: String?= null

    @SerializedName("to_agent_id")
    @Expose
    var toAgentId: String?= null

    /**
     * The JSON key insert_id is stored as serverId.
     */
    @SerializedName("insert_id")
    @Expose
    var serverId: Int?= null

    var idRealm: String? = null
}

/*
 * Gson mapping for one chat message. Each property binds a single JSON key and defaults to null,
 * so keys absent from the payload stay null. It carries room and agent ids, the text with raw
 * timestamp strings, and delivery and read lists, all as received with no parsing or validation
 * here.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessageData (){
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("photo")
    @Expose
    var photo: Int? = null
    @SerializedName("parent_text_id")
    @Expose
    var parentTextId: Int? = null
    /**
     * Kept as a nullable Int code, not a Boolean, exactly as the JSON supplies it.
     */
    @SerializedName("is_delete")
    @Expose
    var isDelete: Int? = null
    @SerializedName("text")
    @Expose
    var text: String? = null
    /**
     * Timestamps stay as unparsed strings; any date handling happens in the callers.
     */
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    @SerializedName("room_id")
    @Expose
    var roomId: String? = null
    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null
    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null

    /**
     * Delivery and read receipts share the DeliveryReadData element type and may each be null when
     * the key is missing.
     */
    @SerializedName("delivery")
    @Expose
    var delivery: List<DeliveryReadData>? = null
    @SerializedName("read")
    @Expose
    var read: List<DeliveryReadData>? = null
    @SerializedName("total_participant")
    @Expose
    var totalParticipant: Int? = null
    @SerializedName("to_agent_id")
    @Expose
    var toAgentId: String? = null

    @SerializedName("is_favorite")
    @Expose
    var is_favorite: Int? = null
}

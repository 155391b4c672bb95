/*
 * Gson-decoded record pairing a text_id and created_at value with a person's names, avatar and
 * agent_id. Missing keys leave their fields null, and agentId here is a String.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliveryReadData {

    @SerializedName("text_id")
    @Expose
    var textId: Int? = null
    @SerializedName("fullname")
    @Expose
    var fullname: String? = null
    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null
    @SerializedName("avatar")
    @Expose
    var avatar: String? = null
    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null
    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null

}

/*
 * Holds one agent group parsed by Gson from JSON. Each annotated field is bound to its snake_case
 * key, so a missing key leaves that field null. listAgentIdArr arrives as a list of id strings,
 * while listMemberGroup starts empty.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GroupModel : BaseRecylerViewModel {
    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("group_id")
    @Expose
    var groupId: Int? = null

    @SerializedName("group_name")
    @Expose
    var groupName: String? = null

    @SerializedName("total_agent")
    @Expose
    var totalAgent: Int? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    @SerializedName("list_agent_id_arr")
    @Expose
    var listAgentIdArr: ArrayList<String>? = null

    /**
     * Unlike the fields above, it carries no Gson annotations and is created empty. It is a val,
     * so callers change it by adding to the list, not by replacing it.
     */
    val listMemberGroup = ArrayList<ContactAgentModel>()
    /**
     * Every group returns the same GenericAdapter.ITEM constant.
     */
    override fun getIdentifier(): Int? = GenericAdapter.ITEM
}

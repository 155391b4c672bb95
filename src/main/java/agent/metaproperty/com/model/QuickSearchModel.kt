/*
 * Holds one quick-search record read by Gson, with its filter parameters as a list of ParamModel.
 * Both timestamps are typed Any, so any JSON shape is accepted for them. getIdentifier reports the
 * id field.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuickSearchModel : BaseRecylerViewModel {

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("tab_name")
    @Expose
    var tabName: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("filter_name")
    @Expose
    var filterName: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null

    @SerializedName("param")
    @Expose
    var param: List<ParamModel>? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: Any? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: Any? = null

    /**
     * Returns null when the JSON had no id.
     */
    override fun getIdentifier(): Int? {
        return id
    }

}

/*
 * Holds one listing record parsed by Gson from JSON, with each field bound to its snake_case key
 * by @SerializedName. Most fields are nullable strings, so sizes, budget and bedroom count arrive
 * as text and a missing key leaves null. The few Int fields fall back to 0 instead.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HotBuyerModel : BaseRecylerViewModel {
    @SerializedName("status")
    @Expose
    var status: String? = null


    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null


    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * A non-null Int with a 0 default, so a missing key keeps 0 and cannot be told apart from a
     * real 0.
     */
    @SerializedName("meta_id")
    @Expose
    var metaId: Int = 0


    @SerializedName("address")
    @Expose
    var address: String? = null

    /**
     * agent_id is read as a String here, and the separate encrypt_agent key fills agentIdEncrypt.
     */
    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null

    @SerializedName("encrypt_agent")
    @Expose
    var agentIdEncrypt: String? = null

    @SerializedName("media")
    @Expose
    var media: String? = null


    @SerializedName("bedroom")
    @Expose
    var bedroom: String? = null


    @SerializedName("branch_id")
    @Expose
    var branchId: Int = 0

    @SerializedName("budget")
    @Expose
    var budget: String? = null


    @SerializedName("buildwidth")
    @Expose
    var buildwidth: String? = null


    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("category_search")
    @Expose
    var categorySearch: String? = null


    @SerializedName("date")
    @Expose
    var date: String? = null


    @SerializedName("floorsize_x")
    @Expose
    var floorsizeX: String? = null


    @SerializedName("floorsize_y")
    @Expose
    var floorsizeY: String? = null


    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null


    @SerializedName("landsize_x")
    @Expose
    var landsizeX: String? = null


    @SerializedName("landsize_y")
    @Expose
    var landsizeY: String? = null


    @SerializedName("totalfloor")
    @Expose
    var totalfloor: String? = null


    @SerializedName("landwidth")
    @Expose
    var landwidth: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("fullname")
    @Expose
    var fullname: String? = null

    @SerializedName("group_name")
    @Expose
    var groupName: String? = null

    @SerializedName("total_comment")
    @Expose
    var totalComment: Int = 0


    /**
     * This is a number, not a Boolean, so callers compare it with an integer; an absent key means
     * 0.
     */
    @SerializedName("is_favorite")
    @Expose
    var isFavorite: Int = 0


    @SerializedName("date_desc")
    @Expose
    var dateDesc: String? = null


    /**
     * Returns branchId, so all items from one branch share an identifier, and items without a
     * branch_id report 0.
     */
    override fun getIdentifier(): Int? = branchId
}

/*
 * Holds one user profile decoded from JSON by Gson: each stored field maps to the snake_case key
 * named in its @SerializedName, and nameIdentity derives a display name from two of those fields.
 * All stored fields are nullable and start as null, so any key missing from the JSON leaves its
 * field null after decoding. @Expose only takes effect when the Gson instance is built to exclude
 * fields that lack it; otherwise Gson ignores it.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreatorModel {

    /**
     * Computed on every read and has no backing field, so Gson neither writes nor reads it. It
     * prefers identityName, falls back to fullname, and returns an empty string when both are null
     * or empty; for example identityName "" with fullname "abc" yields "abc".
     */
    val nameIdentity: String
        get() = when {
            // The !! is needed because a mutable var property cannot be smart cast after the
            // isNullOrEmpty check.
            !identityName.isNullOrEmpty() -> identityName!!
            !fullname.isNullOrEmpty() -> fullname!!
            else -> ""
        }

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("meta_id")
    @Expose
    var metaId: Int? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("fullname")
    @Expose
    var fullname: String? = null

    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null

    @SerializedName("contact")
    @Expose
    var contact: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("whatsapp")
    @Expose
    var whatsapp: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("group_id")
    @Expose
    var groupId: Int? = null

    @SerializedName("group_code")
    @Expose
    var groupCode: Int? = null

    @SerializedName("group_name")
    @Expose
    var groupName: String? = null

    @SerializedName("group_rank")
    @Expose
    var groupRank: String? = null

    @SerializedName("group_rank_desc")
    @Expose
    var groupRankDesc: String? = null

    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null

    /**
     * The JSON key encrypt_agent differs from the property name agentIdEncrypt, so renaming either
     * side alone breaks the mapping.
     */
    @SerializedName("encrypt_agent")
    @Expose
    var agentIdEncrypt: String? = null

    @SerializedName("identity_no")
    @Expose
    var identityNo: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("join")
    @Expose
    var join: String? = null

    /**
     * A JSON number with a fraction decodes into this Float, whereas on the Int? fields such a
     * value makes Gson throw.
     */
    @SerializedName("commission")
    @Expose
    var commission: Float? = null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    @SerializedName("group_current")
    @Expose
    var groupCurrent: Int? = null

    @SerializedName("agent_interview")
    @Expose
    var agentInterview: Int? = null

    @SerializedName("rank_interview")
    @Expose
    var rankInterview: Int? = null

    @SerializedName("referral_agent")
    @Expose
    var referralAgent: String? = null

    /**
     * Typed Any, so Gson fills it with whatever shape the JSON holds: a LinkedTreeMap for an
     * object, a List for an array, a String, a Double for any number, or a Boolean. The same holds
     * for the other Any fields below.
     */
    @SerializedName("referral_member")
    @Expose
    var referralMember: Any? = null

    @SerializedName("referral_user")
    @Expose
    var referralUser: String? = null

    @SerializedName("co_broke")
    @Expose
    var coBroke: Int? = null

    @SerializedName("main_group_id")
    @Expose
    var mainGroupId: Int? = null

    @SerializedName("group_forum")
    @Expose
    var groupForum: List<String>? = null

    @SerializedName("android_version")
    @Expose
    var androidVersion: String? = null

    @SerializedName("ios_version")
    @Expose
    var iosVersion: String? = null

    @SerializedName("bank")
    @Expose
    var bank: String? = null

    @SerializedName("bank_acc")
    @Expose
    var bankAcc: String? = null

    @SerializedName("bank_acc_name")
    @Expose
    var bankAccName: String? = null

    @SerializedName("online")
    @Expose
    var online: Int? = null

    @SerializedName("arebi")
    @Expose
    var arebi: Any? = null

    @SerializedName("district")
    @Expose
    var district: Any? = null

    @SerializedName("state")
    @Expose
    var state: Any? = null

    @SerializedName("area")
    @Expose
    var area: Any? = null

    @SerializedName("is_staff")
    @Expose
    var isStaff: Int? = null

    @SerializedName("owner_group")
    @Expose
    var ownerGroup: Int? = null

    @SerializedName("point")
    @Expose
    var point: Int? = null

    @SerializedName("photocopy_credit")
    @Expose
    var photocopyCredit: Any? = null

    @SerializedName("notification_not_read")
    @Expose
    var notificationNotRead: Int? = null

    @SerializedName("total_chat")
    @Expose
    var totalChat: Int? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("listing_active")
    @Expose
    var listingActive: Int? = null

    @SerializedName("my_link")
    @Expose
    var myLink: String? = null

}

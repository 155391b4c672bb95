/*
 * Holds one account record that Gson fills from JSON, matching each property to the key named in
 * its SerializedName annotation. Every stored property is nullable and starts out null or 0, so a
 * key absent from the payload leaves that starting value in place. The two computed properties,
 * nameIdentity and rank, derive display text from the stored fields on each read and store nothing
 * of their own.
 */
package agent.modelApi

import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.model.PopUpModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * Needs no constructor arguments because every property has a default, which lets Gson create an
 * instance before assigning the keys it finds.
 */
class AccountData {

    /**
     * The tokens sit beside their expiry values: atExpiresIn and rtExpiresIn are read as Long,
     * while expiresIn is an Int; this class only stores them and never checks them.
     */
    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("agent_avatar")
    @Expose
    var agentAvatar: String? = null
    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null
    @SerializedName("encrypt_agent")
    @Expose
    var agentIdEncrypt: String? = null
    @SerializedName("agent_interview")
    @Expose
    var agentInterview: Int? = null
    @SerializedName("agent_name")
    @Expose
    var agentName: String? = null
    /**
     * Typed as Any, so Gson picks the runtime type from the JSON itself (a string, a number as
     * Double, or a map for an object), and a reader has to check the type before casting; the same
     * holds for district, fcmId and photocopyCredit.
     */
    @SerializedName("area")
    @Expose
    var area: Any? = null
    @SerializedName("arebi")
    @Expose
    var arebi: Any? = null
    @SerializedName("at_expires_in")
    @Expose
    var atExpiresIn: Long? = null
    @SerializedName("avatar")
    @Expose
    var avatar: String? = null
    @SerializedName("bank")
    @Expose
    var bank: String? = null
    @SerializedName("bank_acc")
    @Expose
    var bankAcc: String? = null
    @SerializedName("bank_acc_name")
    @Expose
    var bankAccName: String? = null
    @SerializedName("branch_name")
    @Expose
    var branchName: String? = null
    @SerializedName("co_broke")
    @Expose
    var coBroke: Int? = null
    @SerializedName("commission")
    @Expose
    var commission: Double? = null
    @SerializedName("district")
    @Expose
    var district: Any? = null
    @SerializedName("email")
    @Expose
    var email: String? = null
    @SerializedName("event")
    @Expose
    var event: EventModel? = null
    @SerializedName("expires_in")
    @Expose
    var expiresIn: Int? = null
    @SerializedName("fcm_id")
    @Expose
    var fcmId: Any? = null
    @SerializedName("fullname")
    @Expose
    var fullname: String? = null
    @SerializedName("group_code")
    @Expose
    var groupCode: Int? = null
    @SerializedName("group_current")
    @Expose
    var groupCurrent: Int? = null
    /**
     * Lists and nested models such as groupForum, linkData and listing stay null, not empty, when
     * the key is missing.
     */
    @SerializedName("group_forum")
    @Expose
    var groupForum: List<String>? = null
    @SerializedName("group_id")
    @Expose
    var groupId: Int? = null
    @SerializedName("group_name")
    @Expose
    var groupName: String? = null
    @SerializedName("group_rank")
    @Expose
    var groupRank: String? = null
    @SerializedName("group_rank_desc")
    @Expose
    var groupRankDesc: String? = null
    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null
    @SerializedName("identity_no")
    @Expose
    var identityNo: String? = null
    @SerializedName("is_staff")
    @Expose
    var isStaff: Int? = null
    @SerializedName("join")
    @Expose
    var join: String? = null
    @SerializedName("link_data")
    @Expose
    var linkData: List<MainMenuModel>? = null
    @SerializedName("listing")
    @Expose
    var listing: List<ListingModel>? = null
    @SerializedName("listing_active")
    @Expose
    var listingActive: Int? = null
    @SerializedName("main_group_id")
    @Expose
    var mainGroupId: Int? = null
    @SerializedName("meta_id")
    @Expose
    var metaId: Int? = null
    @SerializedName("my_link")
    @Expose
    var myLink: String? = null
    @SerializedName("notification_not_read")
    @Expose
    var notificationNotRead: Int? = null
    @SerializedName("online")
    @Expose
    var online: Int? = null
    @SerializedName("owner_group")
    @Expose
    var ownerGroup: Int? = null
    @SerializedName("password")
    @Expose
    var password: String? = null
    @SerializedName("payment_status")
    @Expose
    var paymentStatus: Int? = null
    @SerializedName("period")
    @Expose
    var period: String? = null
    @SerializedName("phone")
    @Expose
    var phone: String? = null
    @SerializedName("photocopy_credit")
    @Expose
    var photocopyCredit: Any? = null
    @SerializedName("point")
    @Expose
    var point: Int? = null
    @SerializedName("pop_up")
    @Expose
    var popUp: PopUpModel? = null
    @SerializedName("rank_interview")
    @Expose
    var rankInterview: Int? = null
    @SerializedName("referral_agent")
    @Expose
    var referralAgent: String? = null
    @SerializedName("referral_member")
    @Expose
    var referralMember: String? = null
    @SerializedName("referral_user")
    @Expose
    var referralUser: String? = null
    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null
    @SerializedName("rt_expires_in")
    @Expose
    var rtExpiresIn: Long? = null
    @SerializedName("state")
    @Expose
    var state: String? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("token_type")
    @Expose
    var tokenType: String? = null
    @SerializedName("total_chat")
    @Expose
    var totalChat: Int? = null
    /**
     * Typed as String, unlike the Int counters around it, so Gson keeps the JSON text, and any
     * numeric use needs parsing first; totalListing works the same way.
     */
    @SerializedName("total_closing")
    @Expose
    var totalClosing: String? = null
    @SerializedName("total_contact")
    @Expose
    var totalContact: Int? = null
    @SerializedName("total_contribution_star")
    @Expose
    var totalContributionStar: Int? = null
    @SerializedName("total_listing")
    @Expose
    var totalListing: String? = null
    @SerializedName("whatsapp")
    @Expose
    var whatsapp: String? = null

    /**
     * These three start at 0 instead of null, so a payload without the key reads as 0; an explicit
     * JSON null still sets them to null.
     */
    @SerializedName("activation_status")
    @Expose
    var activationStatus: Int? = 0

    @SerializedName("user_id")
    @Expose
    var userId: Int? = 0

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = 0

    /**
     * Picks the name to show: identityName when it has text, else fullname, else the empty string,
     * so the result is never null.
     */
    val nameIdentity : String get() {
        return if(identityName.isNullOrEmpty()){
            // An empty identityName counts as missing, so with identityName "" and fullname "A"
            // the result is "A"; with both null or empty it is "".
            if(fullname.isNullOrEmpty()){
                ""
            }else{
                // The !! cannot throw here because isNullOrEmpty just ruled out null.
                fullname!!
            }
        }else{
            identityName!!
        }
    }

    /**
     * Maps the code in groupRankDesc to a title, returning "" for a null or unrecognised code.
     */
    val rank: String get() {
        // Lowercasing first makes the match case-insensitive, so "MD" becomes "md" and yields
        // "Marketing Director".
        return when(groupRankDesc?.lowercase(Locale.getDefault())){
            "dd" -> "Division Director"
            "md" -> "Marketing Director"
            "ag" -> "Agent"
            "mm" -> "Marketing Manager"
            else -> ""
        }
    }

}

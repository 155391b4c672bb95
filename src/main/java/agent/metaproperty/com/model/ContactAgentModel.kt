/*
 * Holds one agent contact parsed from JSON by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order, starting with
 * fullname, which differs from the declaration order and must be kept identical on both sides.
 * nameIdentity picks the name to display, and getIdentifier exposes agentId as the item's
 * identifier.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactAgentModel() : BaseRecylerViewModel, Parcelable {

    @Expose
    @SerializedName("agent_id")
    var agentId : Int? = 0

    @Expose
    @SerializedName("fullname")
    var fullname : String? = null

    @Expose
    @SerializedName("identity_name")
    var identityName : String? = null

    @Expose
    @SerializedName("group_name")
    var groupName : String? = null

    @Expose
    @SerializedName("group_rank")
    var groupRank : String? = null

    @Expose
    @SerializedName("avatar")
    var avatar : String? = null

    @Expose
    @SerializedName("meta_id")
    var metaId : Int? = null

    @Expose
    @SerializedName("branch_id")
    var branchId : Int? = null

    @Expose
    @SerializedName("status")
    var status : String? = null

    @Expose
    @SerializedName("branch")
    var branch : String? = null

    @Expose
    @SerializedName("encrypt_agent")
    var encryptAgent : String? = null

    @Expose
    @SerializedName("encrypt_agent_id")
    var encryptAgentId : String? = null

    constructor(parcel: Parcel) : this() {
        fullname = parcel.readString()
        identityName = parcel.readString()
        // Nullable Int fields are read with readValue and a safe cast, so a null written by
        // writeValue comes back as null instead of failing, and a value of any other type also
        // becomes null.
        agentId = parcel.readValue(Int::class.java.classLoader) as? Int
        groupName = parcel.readString()
        groupRank = parcel.readString()
        avatar = parcel.readString()
        metaId = parcel.readValue(Int::class.java.classLoader) as? Int
        branchId = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readString()
        branch = parcel.readString()
        encryptAgent = parcel.readString()
        encryptAgentId = parcel.readString()
    }


    override fun getIdentifier(): Int? {
        return agentId
    }

    /**
     * Prefers identityName, falls back to fullname, and returns "" when both are null or empty;
     * for example identityName "" with fullname "X" gives "X".
     */
    val nameIdentity: String get() {
        return if (identityName.isNullOrEmpty()) {
            if (fullname.isNullOrEmpty()) ""
            else fullname!!
        } else identityName!!
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(fullname)
        parcel.writeString(identityName)
        // writeValue stores a type tag with each value, which lets a null agentId, metaId or
        // branchId survive the round trip, something writeInt could not do.
        parcel.writeValue(agentId)
        parcel.writeString(groupName)
        parcel.writeString(groupRank)
        parcel.writeString(avatar)
        parcel.writeValue(metaId)
        parcel.writeValue(branchId)
        parcel.writeString(status)
        parcel.writeString(branch)
        parcel.writeString(encryptAgent)
        parcel.writeString(encryptAgentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances through the Parcel
     * constructor; newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<ContactAgentModel> {
        override fun createFromParcel(parcel: Parcel): ContactAgentModel {
            return ContactAgentModel(parcel)
        }

        override fun newArray(size: Int): Array<ContactAgentModel?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one user record that Gson fills from JSON by the serialized keys and that Android passes
 * between components as a Parcelable. Every field is nullable, so a key missing from the JSON
 * leaves its field null. The Parcel constructor and writeToParcel must visit the fields in the
 * same order with the same read and write calls, because a Parcel carries no field names. That
 * order differs from the declaration order, with statusFriend near the end. The CREATOR companion
 * is the entry point Android uses to rebuild instances.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserModel() : Parcelable, BaseRecylerViewModel {
    @SerializedName("status_friend")
    @Expose
    var statusFriend: String?=null

    @SerializedName("fullname")
    @Expose
    var fullname: String?=null

    @SerializedName("email")
    @Expose
    var email: String?=null

    @SerializedName("phone")
    @Expose
    var phone: String? =null

    @SerializedName("agent_id")
    @Expose
    var agentId: Int?=null

    @SerializedName("user_id")
    @Expose
    var userId: Int?=null

    @SerializedName("whatsapp")
    @Expose
    var whatsapp: String?=null

    @SerializedName("meta_id")
    @Expose
    var metaId: Int?=null

    @SerializedName("gender")
    @Expose
    var gender: String?=null

    @SerializedName("schedule_aktivasi_ulang")
    @Expose
    var scheduleAktivasiUlang: Int?=null

    @SerializedName("information")
    @Expose
    var information: String?=null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int?=null

    @SerializedName("group_id")
    @Expose
    var groupId: Int?=null

    @SerializedName("is_external")
    @Expose
    var isExternal: Int?=null

    @SerializedName("is_internal")
    @Expose
    var isInternal: Int?=null

    @SerializedName("main_group_id")
    @Expose
    var mainGroupId: Int?=null

    @SerializedName("avatar")
    @Expose
    var avatar: String?=null

    @SerializedName("group_rank")
    @Expose
    var groupRank: String?=null

    @SerializedName("identity_name")
    @Expose
    var identityName: String?=null

    @SerializedName("join")
    @Expose
    var join: String?=null

    @SerializedName("is_training")
    @Expose
    var isTraining: Int?=null

    @SerializedName("is_agent")
    @Expose
    var isAgent: Int?=null

    /**
     * Mapped from the JSON key last_login as a Long; it is parcelled with writeValue, so a null
     * survives the round trip.
     */
    @SerializedName("last_login")
    @Expose
    var lastOnline: Long?=null

    @SerializedName("group_name")
    @Expose
    var groupName: String?=null

    @SerializedName("encrypt_agent")
    @Expose
    var encryptAgent: String?=null


    /**
     * Returns 0 for every instance, independent of userId or agentId, so this identifier never
     * tells two users apart.
     */
    override fun getIdentifier(): Int? = 0

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading in exactly that order.
     * Nullable Ints go through readValue, which returns null for a written null, and as? Int turns
     * any other type into null instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        fullname = parcel.readString()
        email = parcel.readString()
        phone = parcel.readString()
        agentId = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Int::class.java.classLoader) as? Int
        whatsapp = parcel.readString()
        metaId = parcel.readValue(Int::class.java.classLoader) as? Int
        gender = parcel.readString()
        scheduleAktivasiUlang = parcel.readValue(Int::class.java.classLoader) as? Int
        information = parcel.readString()
        branchId = parcel.readValue(Int::class.java.classLoader) as? Int
        groupId = parcel.readValue(Int::class.java.classLoader) as? Int
        isExternal = parcel.readValue(Int::class.java.classLoader) as? Int
        isInternal = parcel.readValue(Int::class.java.classLoader) as? Int
        mainGroupId = parcel.readValue(Int::class.java.classLoader) as? Int
        avatar = parcel.readString()
        groupRank = parcel.readString()
        identityName = parcel.readString()
        join = parcel.readString()
        isTraining = parcel.readValue(Int::class.java.classLoader) as? Int
        isAgent = parcel.readValue(Int::class.java.classLoader) as? Int
        // readValue restores the boxed Long that writeToParcel wrote; the class loader argument
        // only matters for non-primitive values.
        lastOnline = parcel.readValue(Int::class.java.classLoader) as? Long
        statusFriend = parcel.readString()
        groupName = parcel.readString()
        encryptAgent = parcel.readString()
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so a new field must be
     * added at the same position in both. The flags argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullname)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeValue(agentId)
        parcel.writeValue(userId)
        parcel.writeString(whatsapp)
        parcel.writeValue(metaId)
        parcel.writeString(gender)
        parcel.writeValue(scheduleAktivasiUlang)
        parcel.writeString(information)
        parcel.writeValue(branchId)
        parcel.writeValue(groupId)
        parcel.writeValue(isExternal)
        parcel.writeValue(isInternal)
        parcel.writeValue(mainGroupId)
        parcel.writeString(avatar)
        parcel.writeString(groupRank)
        parcel.writeString(identityName)
        parcel.writeString(join)
        parcel.writeValue(isTraining)
        parcel.writeValue(isAgent)
        parcel.writeValue(lastOnline)
        parcel.writeString(statusFriend)
        parcel.writeString(groupName)
        parcel.writeString(encryptAgent)
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserModel> {
        override fun createFromParcel(parcel: Parcel): UserModel {
            return UserModel(parcel)
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }
}

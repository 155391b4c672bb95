/*
 * Carries a shared agent contact between components as a Parcelable, written and read field by
 * field.
 */
package agent.metaproperty.com.model.chatModel

import android.os.Parcel
import android.os.Parcelable

/**
 * A shared agent contact; passed back from ShareContactActivity as the "contact" extra.
 */
class Contact() : Parcelable {
    var agentId: String? = null
    var agentIdEncrypt: String? = null
    var agentName: String? = null
    var division: String? = null
    var cover: String? = null

    /**
     * Reads the five strings in the order writeToParcel writes them; changing one order without
     * the other shifts every field.
     */
    constructor(parcel: Parcel) : this() {
        agentId = parcel.readString()
        agentIdEncrypt = parcel.readString()
        agentName = parcel.readString()
        division = parcel.readString()
        cover = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentId)
        parcel.writeString(agentIdEncrypt)
        parcel.writeString(agentName)
        parcel.writeString(division)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so Android finds it as the static creator when it
     * unparcels.
     */
    companion object CREATOR : Parcelable.Creator<Contact> {
        override fun createFromParcel(parcel: Parcel): Contact {
            return Contact(parcel)
        }

        override fun newArray(size: Int): Array<Contact?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a street address, its administrative parts, a full address line and optional latitude and
 * longitude, and carries them between Android components as a Parcelable. writeToParcel writes the
 * eight strings and then the two coordinates in a fixed order. The Parcel constructor reads them
 * back in that same order, and CREATOR's createFromParcel delegates to it.
 */
package agent.metaproperty.com.model

import android.os.Parcel
import android.os.Parcelable

class MapLocationModel : Parcelable {
    var street: String? = null
    var district: String? = null
    var area: String? = null
    var zip: String? = null
    var country: String? = null
    var kelurahan: String? = null
    var state: String? = null
    var fullAddress: String? = null
    var lat: Float? = null
    var lng: Float? = null

    constructor()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.street)
        dest.writeString(this.district)
        dest.writeString(this.area)
        dest.writeString(this.zip)
        dest.writeString(this.country)
        dest.writeString(this.kelurahan)
        dest.writeString(this.state)
        dest.writeString(this.fullAddress)
        // writeValue is used for the coordinates because they are nullable Floats, and writeFloat
        // could not record a missing value.
        dest.writeValue(this.lat)
        dest.writeValue(this.lng)
    }
    override fun describeContents() = 0
    /**
     * Each read must match writeToParcel position by position, so a new field has to be added at
     * the same place in both methods.
     */
    constructor(`in`: Parcel) {
        this.street = `in`.readString()
        this.district = `in`.readString()
        this.area = `in`.readString()
        this.zip = `in`.readString()
        this.country = `in`.readString()
        this.kelurahan = `in`.readString()
        this.state = `in`.readString()
        this.fullAddress = `in`.readString()
        // The safe cast leaves lat as null when a null was written or the stored value is not a
        // Float, instead of throwing.
        this.lat = `in`.readValue(Float::class.java.classLoader) as? Float
        this.lng = `in`.readValue(Float::class.java.classLoader) as? Float
    }

    companion object CREATOR : Parcelable.Creator<MapLocationModel> {
        override fun createFromParcel(parcel: Parcel): MapLocationModel {
            return MapLocationModel(parcel)
        }

        override fun newArray(size: Int): Array<MapLocationModel?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one selling point of a project, which Gson fills from JSON and which can be passed between
 * Android components as a Parcelable. The parcel constructor reads the six fields in the order
 * writeToParcel writes them, and getIdentifier returns id.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SellingPointModel() :BaseRecylerViewModel, Parcelable {

    @Expose
    var id: Int? = null

    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("cover_medium")
    @Expose
    var coverMedium: String? = null



    override fun getIdentifier(): Int? {
        return id
    }

    /**
     * The Int fields use readValue so nulls survive the round trip. The order must match
     * writeToParcel: for example, swapping cover and title there would swap their values here.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        projectId = parcel.readValue(Int::class.java.classLoader) as? Int
        description = parcel.readString()
        cover = parcel.readString()
        title = parcel.readString()
        coverMedium = parcel.readString()
    }

    /**
     * Any new field must be written here and read at the same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(projectId)
        parcel.writeString(description)
        parcel.writeString(cover)
        parcel.writeString(title)
        parcel.writeString(coverMedium)
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SellingPointModel> {
        override fun createFromParcel(parcel: Parcel): SellingPointModel {
            return SellingPointModel(parcel)
        }

        override fun newArray(size: Int): Array<SellingPointModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one tower of a project, with its media, site plan images and units, and can be passed
 * between Android components as a Parcelable. The nested lists go through the MediaModel and
 * ProjectUnitModel creators, so those types must be Parcelable too. The parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TowerModel() : BaseRecylerViewModel, Parcelable {
    var id: Int? = null

    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null

    var name: String? = null

    @SerializedName("total_unit")
    @Expose
    var totalUnit: String? = null

    @SerializedName("price_range")
    @Expose
    var priceRange: String? = null

    var media: List<MediaModel>? = null

    var siteplan: List<MediaModel>? = null

    var unit: List<ProjectUnitModel>? = null


    override fun getIdentifier(): Int? {
        return id
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        projectId = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        totalUnit = parcel.readString()
        priceRange = parcel.readString()
        // createTypedArrayList returns null when writeTypedList was given null, so a missing list
        // stays null after the round trip.
        media = parcel.createTypedArrayList(MediaModel.CREATOR)
        siteplan = parcel.createTypedArrayList(MediaModel.CREATOR)
        unit = parcel.createTypedArrayList(ProjectUnitModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(projectId)
        parcel.writeString(name)
        parcel.writeString(totalUnit)
        parcel.writeString(priceRange)
        // The lists are written in the order media, siteplan, unit, and the constructor must read
        // them in that same order.
        parcel.writeTypedList(media)
        parcel.writeTypedList(siteplan)
        parcel.writeTypedList(unit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TowerModel> {
        override fun createFromParcel(parcel: Parcel): TowerModel {
            return TowerModel(parcel)
        }

        override fun newArray(size: Int): Array<TowerModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one unit of a project, filled by Gson from its JSON keys, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor work as a pair and
 * must keep the same field order. The CREATOR companion is what the platform calls to rebuild
 * instances. getMainSpecificationListing turns the size and room fields into five display rows and
 * puts 0 in place of absent values.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProjectUnitModel() : BaseRecylerViewModel, Parcelable {


    @SerializedName("unit_id")
    @Expose
    var unitId: Int? = null

    @SerializedName("unitname")
    @Expose
    var unitname: String? = null

    @SerializedName("floorsize_x")
    @Expose
    var floorsizeX: String? = null

    @SerializedName("floorsize_y")
    @Expose
    var floorsizeY: String? = null

    @SerializedName("buildwidth")
    @Expose
    var buildwidth: String? = null

    @SerializedName("landsize_x")
    @Expose
    var landsizeX: String? = null

    @SerializedName("landsize_y")
    @Expose
    var landsizeY: String? = null

    @SerializedName("landwidth")
    @Expose
    var landwidth: String? = null

    @SerializedName("bedroom")
    @Expose
    var bedroom: Int? = null

    @SerializedName("bathroom")
    @Expose
    var bathroom: Int? = null

    @SerializedName("totalfloor")
    @Expose
    var totalfloor: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null

    @SerializedName("floorplan")
    @Expose
    var floorplan: List<MediaModel>? = null

    @SerializedName("price")
    @Expose
    var price: Long? = null

    @SerializedName("date_added")
    @Expose
    var dateAdded: String? = null

    @SerializedName("specification")
    @Expose
    var specification: String? = null

    @SerializedName("total_unit")
    @Expose
    var totalUnit: Int? = null

    @SerializedName("status_desc")
    @Expose
    var statusDesc: String? = null

    @SerializedName("siteplan")
    @Expose
    var siteplan: List<MediaModel>? = null

    @SerializedName("media")
    @Expose
    var media: List<MediaModel>? = null

    /**
     * This field, the fields below it and face are not written to the parcel, so all of them come
     * back null after a round trip.
     */
    @SerializedName("special_facility")
    @Expose
    var specialFacility : Any? = null

    @SerializedName("information")
    @Expose
    var information : Any? = null

    @SerializedName("gross_width")
    @Expose
    var grossWidth : Any? = null

    @SerializedName("tower_id")
    @Expose
    var towerId : Any? = null

    @SerializedName("face")
    @Expose
    var face : String? = null

    @SerializedName("scale")
    @Expose
    var scale : Any? = null

    @SerializedName("unit_room")
    @Expose
    var unitRoom : List<Any>? = null

    /**
     * Returns the constant ConfigApp.SUCCESS, so every unit reports the same identifier whatever
     * its unitId.
     */
    override fun getIdentifier(): Int? {
        return ConfigApp.SUCCESS
    }


    /**
     * Builds rows in the order bedroom, bathroom, floor, building, land; building is added before
     * land even though land is built first. Counts use 0 when null, and size strings use "0" when
     * null or empty. landwidth and buildwidth are appended after a line break as they are. For
     * example, landsizeY "10", landsizeX "6" and landwidth "60" give "10m x 6m", then "60" on the
     * next line.
     */
    fun getMainSpecificationListing(context : Activity) : ArrayList<TextFieldModel>{
        val arrayList = ArrayList<TextFieldModel>()
        val bedroom = TextFieldModel()
        val bathroom = TextFieldModel()
        val floor = TextFieldModel()
        val building = TextFieldModel()
        val land = TextFieldModel()
        bedroom.value = "${this.bedroom?:0} ${context.getString(R.string.bedroom)}"
        bathroom.value = "${this.bathroom?:0} ${context.getString(R.string.bathroom)}"
        floor.value = "${if (totalfloor.isNullOrEmpty()) "0" else totalfloor} ${context.getString(R.string.floor)}"
        land.value = "${if (landsizeY.isNullOrEmpty()) "0" else landsizeY}m x ${if (landsizeX.isNullOrEmpty()) "0" else landsizeX}m\n$landwidth"
        building.value = "${if (floorsizeY.isNullOrEmpty()) "0" else floorsizeY}m x ${if (floorsizeX.isNullOrEmpty()) "0" else floorsizeX}m\n$buildwidth"

        arrayList.add(bedroom)
        arrayList.add(bathroom)
        arrayList.add(floor)
        arrayList.add(building)
        arrayList.add(land)

        return arrayList
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable numbers go through writeValue, which records a type tag and so keeps null apart
     * from zero. Lists go through writeTypedList, which marks a null list so that
     * createTypedArrayList can return null. A field added here needs its read added at the same
     * position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(unitId)
        parcel.writeString(unitname)
        parcel.writeString(floorsizeX)
        parcel.writeString(floorsizeY)
        parcel.writeString(buildwidth)
        parcel.writeString(landsizeX)
        parcel.writeString(landsizeY)
        parcel.writeString(landwidth)
        parcel.writeValue(bedroom)
        parcel.writeValue(bathroom)
        parcel.writeString(totalfloor)
        parcel.writeString(status)
        parcel.writeValue(projectId)
        parcel.writeTypedList(floorplan)
        parcel.writeValue(price)
        parcel.writeString(dateAdded)
        parcel.writeString(specification)
        parcel.writeValue(totalUnit)
        parcel.writeString(statusDesc)
        parcel.writeTypedList(siteplan)
        parcel.writeTypedList(media)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The as? casts turn a stored null
     * into a null property instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        unitId = parcel.readValue(Int::class.java.classLoader) as? Int
        unitname = parcel.readString()
        floorsizeX = parcel.readString()
        floorsizeY = parcel.readString()
        buildwidth = parcel.readString()
        landsizeX = parcel.readString()
        landsizeY = parcel.readString()
        landwidth = parcel.readString()
        bedroom = parcel.readValue(Int::class.java.classLoader) as? Int
        bathroom = parcel.readValue(Int::class.java.classLoader) as? Int
        totalfloor = parcel.readString()
        status = parcel.readString()
        projectId = parcel.readValue(Int::class.java.classLoader) as? Int
        // Each element is rebuilt through MediaModel.CREATOR, so MediaModel must be Parcelable.
        floorplan = parcel.createTypedArrayList(MediaModel.CREATOR)
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        dateAdded = parcel.readString()
        specification = parcel.readString()
        totalUnit = parcel.readValue(Int::class.java.classLoader) as? Int
        statusDesc = parcel.readString()
        siteplan = parcel.createTypedArrayList(MediaModel.CREATOR)
        media = parcel.createTypedArrayList(MediaModel.CREATOR)
    }

    /**
     * As a companion named CREATOR, it compiles to a static CREATOR field, which is where Android
     * looks for the factory when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ProjectUnitModel> {
        override fun createFromParcel(parcel: Parcel): ProjectUnitModel {
            return ProjectUnitModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<ProjectUnitModel?> {
            return arrayOfNulls(size)
        }
    }

}

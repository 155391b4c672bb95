/*
 * Holds a project's full detail as Gson parses it, with SerializedName mapping the snake_case
 * keys. From these fields it builds the share text and the parameter map that the comment screen
 * reads. It crosses components as a Parcelable: writeToParcel stores the whole object as one JSON
 * string, and createFromParcel parses that string back.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.constant.ConfigApp
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A project's detail: info, media, towers, units, price lists, e-downloads and selling points.
 * JSON keys follow ProjectModel and TowerModel.
 */
class ProjectDetailModel : Parcelable {
    @SerializedName("project_id")
    var projectId: Int? = null
    var projectname: String? = null
    var developer: String? = null
    @SerializedName("price_range")
    var priceRange: String? = null
    var info: String? = null
    @SerializedName("info_agent")
    var infoAgent: String? = null
    var tenure: String? = null
    @SerializedName("buildwidth")
    var buildWidth: String? = null
    @SerializedName("updated_at")
    var updatedAt: String? = null
    /**
     * Declared non-null with an empty default, so shareText always includes it. For example, name
     * "A", developer null, range "1-2 M" and address "" give "A\n1-2 M\n".
     */
    @SerializedName("full_address")
    var fullAddress: String = ""
    var lat: Double? = null
    var lng: Double? = null
    @SerializedName("is_mou")
    var isMou: Int? = null
    @SerializedName("is_favorite")
    var favorite: Int? = null
    @SerializedName("total_unit")
    var totalUnit: String? = null
    var media: List<MediaModel>? = null
    var siteplan: List<MediaModel>? = null
    var floorplan: List<MediaModel>? = null
    var tower: List<TowerModel>? = null
    var unit: List<ProjectUnitModel>? = null
    @SerializedName("unit_room")
    var unitRoom: List<String>? = null
    var pricelist: List<PriceListModel>? = null
    /**
     * E-downloads share the PriceListModel shape used by the price lists.
     */
    var edownload: List<PriceListModel>? = null
    @SerializedName("selling_point")
    var sellingPoint: List<SellingPointModel>? = null
    var nearby: List<String>? = null

    /** The text shared with a project's pictures. */
    fun shareText(context: Context): String =
        listOfNotNull(projectname, developer, priceRange, fullAddress).joinToString("\n")

    /**
     * Uses the same keys as ListingMapModel.commentIntentParam, with project values fixed: price
     * "-", type "2" and status PROJECT_COMMENT. Cover is the first media item's address, or empty
     * when there is no media.
     */
    fun getCommentIntentParam(): HashMap<String, String> = hashMapOf(
        "id" to "$projectId", "cover" to (media?.firstOrNull()?.media ?: ""), "price" to "-",
        "address" to fullAddress, "type" to "2", "status" to ConfigApp.PROJECT_COMMENT
    )

    /**
     * Gson writes every field, the media and unit lists included, into a single string;
     * createFromParcel must read exactly this string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProjectDetailModel> {
        override fun createFromParcel(parcel: Parcel): ProjectDetailModel = Gson().fromJson(parcel.readString(), ProjectDetailModel::class.java)
        override fun newArray(size: Int): Array<ProjectDetailModel?> = arrayOfNulls(size)
    }
}

package agent.metaproperty.com.model

import agent.metaproperty.com.constant.ConfigApp
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A project's detail: info, media, towers, units, price lists, e-downloads and selling points. */
class ProjectDetailModel : Parcelable {
    var projectId: Int? = null
    var projectname: String? = null
    var developer: String? = null
    var priceRange: String? = null
    var info: String? = null
    var infoAgent: String? = null
    var tenure: String? = null
    var buildWidth: String? = null
    var updatedAt: String? = null
    var fullAddress: String = ""
    var lat: Double? = null
    var lng: Double? = null
    var isMou: Int? = null
    var favorite: Int? = null
    var totalUnit: String? = null
    var media: List<MediaModel>? = null
    var siteplan: List<MediaModel>? = null
    var floorplan: List<MediaModel>? = null
    var tower: List<TowerModel>? = null
    var unit: List<ProjectUnitModel>? = null
    var unitRoom: List<String>? = null
    var pricelist: List<PriceListModel>? = null
    var edownload: List<PriceListModel>? = null
    var sellingPoint: List<SellingPointModel>? = null
    var nearby: List<String>? = null

    /** The text shared with a project's pictures. */
    fun shareText(context: Context): String =
        listOfNotNull(projectname, developer, priceRange, fullAddress).joinToString("\n")

    fun getCommentIntentParam(): HashMap<String, String> = hashMapOf(
        "id" to "$projectId", "cover" to (media?.firstOrNull()?.media ?: ""), "price" to "-",
        "address" to fullAddress, "type" to "2", "status" to ConfigApp.PROJECT_COMMENT
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProjectDetailModel> {
        override fun createFromParcel(parcel: Parcel): ProjectDetailModel = Gson().fromJson(parcel.readString(), ProjectDetailModel::class.java)
        override fun newArray(size: Int): Array<ProjectDetailModel?> = arrayOfNulls(size)
    }
}

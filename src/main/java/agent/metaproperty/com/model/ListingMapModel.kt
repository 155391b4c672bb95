/*
 * Holds one map item parsed by Gson and gives it to the map clustering library as a ClusterItem.
 * It moves between components as a Parcelable by writing itself as a single JSON string, which
 * createFromParcel reads back. For a project, getTitle falls back to the title read from the JSON
 * "title" key, because listingTitle is null.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ViewUtility
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

/** A listing or a project (type "LISTING" / "PROJECT") on the map. */
class ListingMapModel : BaseRecylerViewModel, ClusterItem, Parcelable {
    var id: Int? = null
    var type: String? = null
    var agentId: String? = null
    var listingStatusDesc: String? = null
    var status: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var price: Long? = null
    var priceRange: String? = null
    var coverMedium: String? = null
    var street: String? = null
    /**
     * Private, so it is read only through getTitle, and only when listingTitle is null.
     */
    @SerializedName("title")
    private var projectTitle: String? = null
    var listingTitle: String? = null
    /**
     * Typed Any? so Gson keeps whatever JSON type arrives, such as a string, a number or an object
     * read as a map.
     */
    var listingfor: Any? = null
    var category: List<String>? = null
    var distance: Double? = null
    var isFavorite: Int = 0
    var scale: String? = null
    var totalComment: Int? = null

    /**
     * Context is not read here; a null price reaches ViewUtility as null text.
     */
    fun getPrice(context: Context): String = ViewUtility.convertToPriceFormatCurrency(price?.toString())

    /** What the comment screen needs to show this listing or project. */
    val commentIntentParam: HashMap<String, String>
        get() = hashMapOf(
            "id" to "$id", "cover" to (coverMedium ?: ""), "price" to (if (type == "PROJECT") "-" else "$price"),
            "address" to (street ?: ""), "type" to (if (type == "PROJECT") "2" else "1"),
            "status" to (if (type == "PROJECT") ConfigApp.PROJECT_COMMENT else ConfigApp.LISTING_COMMENT)
        )

    /**
     * A missing coordinate becomes 0.0, so an item without lat or lng is placed at 0,0.
     */
    override fun getPosition(): LatLng = LatLng(lat ?: 0.0, lng ?: 0.0)
    override fun getTitle(): String? = listingTitle ?: projectTitle
    override fun getSnippet(): String? = street
    override fun getIdentifier(): Int? = id

    /**
     * Gson writes every field, the private projectTitle included; createFromParcel must read back
     * this one string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ListingMapModel> {
        override fun createFromParcel(parcel: Parcel): ListingMapModel = Gson().fromJson(parcel.readString(), ListingMapModel::class.java)
        override fun newArray(size: Int): Array<ListingMapModel?> = arrayOfNulls(size)
    }
}

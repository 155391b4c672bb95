/*
 * Holds one property listing as parsed by Gson from JSON keys, and is used as an item that can be
 * told apart by its listing id. It can be passed between Android components as a Parcelable:
 * writeToParcel and the Parcel constructor must keep the same field order, and only the fields
 * they both name survive the trip. fullAddress, addressPosfix and getPrice build display text from
 * the parsed fields, and getPrice also reads string resources through a Context.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.NumberFormat
import java.util.Locale

/**
 * The empty primary constructor gives every property its initializer value, which Gson and both
 * secondary constructors rely on before they overwrite fields.
 */
class ListingModel() : BaseRecylerViewModel, Parcelable {

    @Expose @SerializedName("listing_id") var listingId: Int? = 0
    /**
     * Returns listingId as it stands, so a model built with the typeHolder constructor reports
     * that holder value as its identifier.
     */
    override fun getIdentifier(): Int? {
        return listingId
    }

    @Expose @SerializedName("story_id") var storyId: Int? = 0
    @Expose @SerializedName("block_agent") var blockAgent: Int? = 0
    @Expose @SerializedName("block_member") var blockMember: Int? = 0
    @Expose @SerializedName("listing_view_setting") var listingViewSetting: Int? = 0
    /**
     * Compared against 1 in getPrice; a null value counts as not 1, so the rent period is
     * appended.
     */
    @Expose @SerializedName("listingfor") var listingfor: Int? = null
    @Expose @SerializedName("category") var category: String? = null
    @Expose @SerializedName("street") var street: String? = null
    @Expose @SerializedName("bedroom") var bedroom: Int? = null
    @Expose @SerializedName("state") var state: String? = null
    @Expose @SerializedName("agent_id") var agentId: Int? = null
    @Expose @SerializedName("district") var district: String? = null
    @Expose @SerializedName("area") var area: String? = null
    @Expose @SerializedName("cover") var cover: String? = null
    @Expose @SerializedName("date_added") var dateAdded: String? = null
    @Expose @SerializedName("productname") var productname: String? = null
    @Expose @SerializedName("listing_status") var listingStatus: Int? = null
    @Expose @SerializedName("status") var status: String? = null
    @Expose @SerializedName("expired_date") var expiredDate: String? = null
    @Expose @SerializedName("no_rumah") var noRumah: String? = null
    @Expose @SerializedName("listing_type") var listingType: String? = null
    @Expose @SerializedName("fullname") var fullname: String? = null
    @Expose @SerializedName("price") var price: Long? = null
    @Expose @SerializedName("buildwidth") var buildwidth: String? = null
    @Expose @SerializedName("landwidth") var landwidth: String? = null
    @Expose @SerializedName("avatar") var avatar: String? = null
    @Expose @SerializedName("buildwidth_type") var buildwidthType: String? = null
    @Expose @SerializedName("landwidth_type") var landwidthType: String? = null
    @Expose @SerializedName("bathroom") var bathroom: Int? = null
    @Expose @SerializedName("rent") var rent: String? = null
    @Expose @SerializedName("lat") var lat: Float? = null
    @Expose @SerializedName("lng") var lng: Float? = null
    @Expose @SerializedName("project") var project: Int? = null
    @Expose @SerializedName("projectname") var projectname: String? = null
    /**
     * Two separate JSON keys, "projectname" and "project_name", fill two separate fields;
     * fullAddress reads only projectName.
     */
    @Expose @SerializedName("project_name") var projectName: String? = null
    @Expose @SerializedName("cluster") var cluster: String? = null
    @Expose @SerializedName("best_deal") var bestDeal: Int? = null
    @Expose @SerializedName("alley") var alley: String? = null
    @Expose @SerializedName("scale") var scale: String? = null
    @Expose @SerializedName("branch_id") var branchId: Int? = null
    @Expose @SerializedName("unitcondition") var unitcondition: String? = null
    @Expose @SerializedName("distance") var distance: Int? = null
    @Expose @SerializedName("listingfor_desc") var listingforDesc: String? = null
    @Expose @SerializedName("listing_status_desc") var listingStatusDesc: String? = null
    @Expose @SerializedName("cover_medium") var coverMedium: String? = null
    @Expose @SerializedName("total_comment_agent") var totalCommentAgent: Int? = null
    @Expose @SerializedName("total_comment") var totalComment: Int? = null
    @Expose @SerializedName("status_desc") var statusDesc: String? = null
    @Expose @SerializedName("video") var video: List<VideoModel>? = null
    @Expose @SerializedName("rent_per") var rentPer: String? = null
    @Expose @SerializedName("listing_url") var listingUrl: String? = null
    @Expose @SerializedName("is_favorite") var isFavorite: Int? = null
    @Expose @SerializedName("price_desc") var priceDesc: String? = null
    @Expose @SerializedName("encrypt_agent") var encryptAgent: String? = null
    @Expose @SerializedName("media") var media: List<MediaModel>? = null
    @Expose @SerializedName("is_read") var isRead: Boolean? = null
    @Expose @SerializedName("story_time") var storyTime: Long? = null
    @Expose @SerializedName("story_log") var storyLog: ArrayList<UserModel>? = null
    /**
     * Declared as Any?, so Gson fills these with whatever the JSON holds: a String, a Double for
     * any number, or a map or list for objects and arrays.
     */
    @Expose @SerializedName("map_link") var mapLink: Any? = null
    @Expose @SerializedName("priceper") var priceper: Any? = null
    @Expose @SerializedName("garage") var garage: Any? = null
    @Expose @SerializedName("tower") var tower: String? = null
    @Expose @SerializedName("share_agent_list") var shareAgentList: Int? = null
    @Expose @SerializedName("share_group_list") var shareGroupList: Int? = null
    @Expose @SerializedName("share_group_agent_list") var shareGroupAgentList: Int? = null
    @Expose @SerializedName("view") var view: ViewModel? = null

    /**
     * Puts the given number into listingId, so getIdentifier returns it.
     */
    constructor(typeHolder: Int) : this() {
        listingId = typeHolder
    }

    // Reads the fields in the same order as writeToParcel writes them
    constructor(parcel: Parcel) : this() {
        // readValue reads the type tag that writeValue stored, so a null written on the other side
        // comes back as null instead of 0.
        listingId = parcel.readValue(Int::class.java.classLoader) as? Int
        storyId = parcel.readValue(Int::class.java.classLoader) as? Int
        listingfor = parcel.readValue(Int::class.java.classLoader) as? Int
        category = parcel.readString()
        street = parcel.readString()
        bedroom = parcel.readValue(Int::class.java.classLoader) as? Int
        state = parcel.readString()
        agentId = parcel.readValue(Int::class.java.classLoader) as? Int
        district = parcel.readString()
        area = parcel.readString()
        cover = parcel.readString()
        dateAdded = parcel.readString()
        productname = parcel.readString()
        listingStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readString()
        expiredDate = parcel.readString()
        noRumah = parcel.readString()
        listingType = parcel.readString()
        fullname = parcel.readString()
        price = parcel.readValue(Long::class.java.classLoader) as? Long
        buildwidth = parcel.readString()
        landwidth = parcel.readString()
        avatar = parcel.readString()
        buildwidthType = parcel.readString()
        landwidthType = parcel.readString()
        bathroom = parcel.readValue(Int::class.java.classLoader) as? Int
        rent = parcel.readString()
        lat = parcel.readValue(Float::class.java.classLoader) as? Float
        lng = parcel.readValue(Float::class.java.classLoader) as? Float
        project = parcel.readValue(Int::class.java.classLoader) as? Int
        projectname = parcel.readString()
        projectName = parcel.readString()
        cluster = parcel.readString()
        bestDeal = parcel.readValue(Int::class.java.classLoader) as? Int
        alley = parcel.readString()
        scale = parcel.readString()
        branchId = parcel.readValue(Int::class.java.classLoader) as? Int
        unitcondition = parcel.readString()
        distance = parcel.readValue(Int::class.java.classLoader) as? Int
        listingforDesc = parcel.readString()
        listingStatusDesc = parcel.readString()
        coverMedium = parcel.readString()
        totalCommentAgent = parcel.readValue(Int::class.java.classLoader) as? Int
        totalComment = parcel.readValue(Int::class.java.classLoader) as? Int
        statusDesc = parcel.readString()
        @Suppress("UNCHECKED_CAST")
        video = parcel.readArrayList(VideoModel::class.java.classLoader) as? ArrayList<VideoModel>
        rentPer = parcel.readString()
        listingUrl = parcel.readString()
        isFavorite = parcel.readValue(Int::class.java.classLoader) as? Int
        priceDesc = parcel.readString()
        encryptAgent = parcel.readString()
        // createTypedArrayList uses MediaModel.CREATOR to rebuild each item, and returns null when
        // a null list was written.
        media = parcel.createTypedArrayList(MediaModel.CREATOR)
        blockAgent = parcel.readValue(Int::class.java.classLoader) as? Int
        blockMember = parcel.readValue(Int::class.java.classLoader) as? Int
        isRead = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        storyTime = parcel.readValue(Int::class.java.classLoader) as? Long
        @Suppress("UNCHECKED_CAST")
        storyLog = parcel.readArrayList(UserModel::class.java.classLoader) as? ArrayList<UserModel>
        // This secondary constructor body runs after this(), so every property initializer,
        // including positionScroll and viewPercentage declared further down, has already run and
        // these assignments are kept.
        positionScroll = parcel.readInt()
        viewPercentage = parcel.readInt()
    }

    /**
     * Joins area, district and state with ", " in that order, e.g. "Kemang", "Jakarta Selatan",
     * "DKI Jakarta" gives "Kemang, Jakarta Selatan, DKI Jakarta".
     */
    fun addressPosfix(): String {
        return area + ", " + district + ", " + state
    }

    val fullAddress: String
        get() {
        // Street, then alley, project, cluster, tower and house number, each only when set
        val part = { value: String?, prefix: String ->
            if (!value.isNullOrEmpty() && value != "Empty" && value != "0") {
                prefix + " " + value
            } else {
                ""
            }
        }
        var address = ""
        // The street has no prefix and is not filtered, so an "Empty" or "0" street still shows.
        // Example: street "Jl. Mawar", alley "5", cluster "0", noRumah "12", the rest null gives
        // "Jl. Mawar, Gang 5, No. 12".
        address += street ?: ""
        address += part(alley, ", Gang")
        address += part(projectName, ", ")
        address += part(cluster, ", Cluster/Blok")
        address += part(tower, ", Tower")
        address += part(noRumah, ", No.")
        return address
    }

    fun getPrice(context: Context): String {
        return try {
            // The "in" locale formats with Indonesian separators, so a fraction shows with a
            // comma, e.g. 1.5 becomes "1,5".
            val fmt = NumberFormat.getNumberInstance(Locale("in"))
            // A null price is treated as 0 and comes out as "0" followed by the million string.
            val hargaText = price ?: 0L
            var satuan = context.getString(R.string.million)
            var hargaNumber = hargaText / 1000000.0
            // Prices of more than 999 million switch to billions. Example: 1,500,000,000 gives
            // 1500.0 million, which is above 999, so it becomes 1.5 and is shown as "1,5" with the
            // billion string; 750,000,000 stays "750" with the million string.
            if (hargaNumber > 999) {
                satuan = context.getString(R.string.billion)
                hargaNumber /= 1000.0
            }
            // Every listing type except 1 shows the rent period after the unit
            if (listingfor != 1) {
                // The raw rent text is appended after a slash, e.g. the million string followed by
                // "/" and rent.
                satuan += "/" + rent
            }
            fmt.format(hargaNumber) + " " + satuan
        } catch (e: Exception) {
            // If building the text throws, for example when a string resource cannot be loaded,
            // the plain price number is shown instead.
            price.toString()
        }
    }


    var positionScroll: Int = 0
    var viewPercentage: Int = 0

    /**
     * Every write here must match the read at the same position in the Parcel constructor.
     * listingViewSetting, mapLink, priceper, garage, tower, the three share fields and view are
     * neither written nor read, so they come back with their initializer values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(listingId)
        parcel.writeValue(storyId)
        parcel.writeValue(listingfor)
        parcel.writeString(category)
        parcel.writeString(street)
        parcel.writeValue(bedroom)
        parcel.writeString(state)
        parcel.writeValue(agentId)
        parcel.writeString(district)
        parcel.writeString(area)
        parcel.writeString(cover)
        parcel.writeString(dateAdded)
        parcel.writeString(productname)
        parcel.writeValue(listingStatus)
        parcel.writeString(status)
        parcel.writeString(expiredDate)
        parcel.writeString(noRumah)
        parcel.writeString(listingType)
        parcel.writeString(fullname)
        parcel.writeValue(price)
        parcel.writeString(buildwidth)
        parcel.writeString(landwidth)
        parcel.writeString(avatar)
        parcel.writeString(buildwidthType)
        parcel.writeString(landwidthType)
        parcel.writeValue(bathroom)
        parcel.writeString(rent)
        parcel.writeValue(lat)
        parcel.writeValue(lng)
        parcel.writeValue(project)
        parcel.writeString(projectname)
        parcel.writeString(projectName)
        parcel.writeString(cluster)
        parcel.writeValue(bestDeal)
        parcel.writeString(alley)
        parcel.writeString(scale)
        parcel.writeValue(branchId)
        parcel.writeString(unitcondition)
        parcel.writeValue(distance)
        parcel.writeString(listingforDesc)
        parcel.writeString(listingStatusDesc)
        parcel.writeString(coverMedium)
        parcel.writeValue(totalCommentAgent)
        parcel.writeValue(totalComment)
        parcel.writeString(statusDesc)
        // writeList writes each element with writeValue, so each VideoModel must be a type a
        // Parcel can write; the constructor reads the list back with readArrayList.
        parcel.writeList(video)
        parcel.writeString(rentPer)
        parcel.writeString(listingUrl)
        parcel.writeValue(isFavorite)
        parcel.writeString(priceDesc)
        parcel.writeString(encryptAgent)
        // writeTypedList writes each MediaModel through its own writeToParcel, which pairs with
        // createTypedArrayList in the constructor.
        parcel.writeTypedList(media)
        parcel.writeValue(blockAgent)
        parcel.writeValue(blockMember)
        parcel.writeValue(isRead)
        parcel.writeValue(storyTime)
        parcel.writeList(storyLog as List<*>?)
        // Primitive ints are written without a type tag, so the constructor must read them back
        // with readInt in this order.
        parcel.writeInt(positionScroll)
        parcel.writeInt(viewPercentage)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin expose it as the static CREATOR field that
     * Android looks up to rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<ListingModel> {
        override fun createFromParcel(parcel: Parcel): ListingModel {
            return ListingModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, which the Parcel code fills
         * in afterwards.
         */
        override fun newArray(size: Int): Array<ListingModel?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one property listing as Gson deserializes it from the JSON keys named in each
 * @SerializedName, and turns its raw fields into display text. The small getters for rooms,
 * dimensions, widths, floors and expiry each build one string and return empty or null when data
 * is missing. getSpecificationListing and getInformationListing gather those strings into
 * TextFieldModel rows titled with string resources and drop blank ones, and getShareText builds
 * its message from the specification rows. The Activity parameters are used only to resolve string
 * resources, and no state beyond the fields is kept.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.ViewUtility
import android.app.Activity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Every field is a nullable var with a default, so a listing can be built empty and then filled by
 * Gson, and any JSON key that is absent leaves its field at that default. Fields typed Any? accept
 * whatever JSON value arrives, whether string, number, object or array.
 */
class ListingDetailModel {
    @SerializedName("creator")
    @Expose
    var creator: CreatorModel? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("pricetype")
    @Expose
    var pricetype: Int? = null

    @SerializedName("total_comment_agent")
    @Expose
    var totalCommentAgent: Int? = null

    @SerializedName("kpr_mestika")
    @Expose
    var kprMestika: String? = null

    @SerializedName("view")
    @Expose
    var view: ViewModel? = null

    @SerializedName("listing_id")
    @Expose
    var listingId: Int? = null

    @SerializedName("listing_status")
    @Expose
    var listingStatus: Int? = null

    @SerializedName("category_code")
    @Expose
    var categoryCode: Int? = null

    /**
     * Read only by getSpecificationListing, which flattens the list into one dash-prefixed line
     * per entry.
     */
    @SerializedName("condition")
    @Expose
    var condition: ArrayList<String>? = null

    @SerializedName("info_member")
    @Expose
    var infoMember: String? = null

    @SerializedName("productname")
    @Expose
    var productname: String? = null

    @SerializedName("tenure")
    @Expose
    var tenure: String? = null

    @SerializedName("vip_listing")
    @Expose
    var vipListing: Int? = null

    @SerializedName("user")
    @Expose
    var user: UserModel? = null

    @SerializedName("copylink")
    @Expose
    var copylink: String? = null

    @SerializedName("lat")
    @Expose
    var lat: Float? = null

    @SerializedName("lng")
    @Expose
    var lng: Float? = null

    @SerializedName("alley")
    @Expose
    var alley: String? = null

    @SerializedName("active_date")
    @Expose
    var activeDate: String? = null

    @SerializedName("date_added")
    @Expose
    var dateAdded: String? = null

    @SerializedName("expired_date")
    @Expose
    var expiredDate: String? = null

    @SerializedName("area")
    @Expose
    var area: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("info")
    @Expose
    var info: String? = null

    @SerializedName("agent")
    @Expose
    var agent: Any? = null

    @SerializedName("video")
    @Expose
    var video: List<VideoModel>? = null

    @SerializedName("floorsize_y")
    @Expose
    var floorsizeY: String? = null

    @SerializedName("floorsize_x")
    @Expose
    var floorsizeX: String? = null

    @SerializedName("landsize_y")
    @Expose
    var landsizeY: String? = null

    @SerializedName("pricetype_desc")
    @Expose
    var pricetypeDesc: String? = null

    @SerializedName("projectname")
    @Expose
    var projectname: String? = null

    @SerializedName("unitcondition")
    @Expose
    var unitcondition: String? = null

    @SerializedName("cluster")
    @Expose
    var cluster: String? = null

    @SerializedName("block_member")
    @Expose
    var blockMember: Int? = null

    @SerializedName("priceper")
    @Expose
    var priceper: String? = null

    @SerializedName("landsize_x")
    @Expose
    var landsizeX: String? = null

    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("tower")
    @Expose
    var tower: String? = null

    @SerializedName("discount")
    @Expose
    var discount: Int? = null

    @SerializedName("totalfloor")
    @Expose
    var totalfloor: String? = null

    @SerializedName("district")
    @Expose
    var district: String? = null

    @SerializedName("project")
    @Expose
    var project: Int? = null

    @SerializedName("garage")
    @Expose
    var garage: Int? = null

    @SerializedName("carport")
    @Expose
    var carport: Any? = null

    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("address")
    @Expose
    var address: String? = null

    @SerializedName("google_map_link")
    @Expose
    var googleMapLink: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("owner")
    @Expose
    var owner: OwnerModel? = null

    @SerializedName("electricity")
    @Expose
    var electricity: Int? = null

    @SerializedName("media")
    @Expose
    var media: List<MediaModel>? = null

    @SerializedName("no_rumah")
    @Expose
    var noRumah: String? = null

    @SerializedName("bedroom")
    @Expose
    var bedroom: Int? = null

    @SerializedName("country")
    @Expose
    var country: String? = null

    @SerializedName("bathroom")
    @Expose
    var bathroom: Int? = null

    @SerializedName("listingfor")
    @Expose
    var listingfor: Int? = null

    @SerializedName("listing_type")
    @Expose
    var listingType: String? = null

    @SerializedName("displayed_address")
    @Expose
    var displayedAddress: String? = null

    @SerializedName("whatsapp_link")
    @Expose
    var whatsappLink: String? = null

    @SerializedName("zipcode")
    @Expose
    var zipcode: Int? = null

    @SerializedName("status_desc")
    @Expose
    var statusDesc: String? = null

    @SerializedName("priceper_type")
    @Expose
    var priceperType: String? = null

    @SerializedName("listing_status_desc")
    @Expose
    var listingStatusDesc: String? = null

    @SerializedName("special_facility")
    @Expose
    var specialFacility: List<Any>? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    @SerializedName("is_admin")
    @Expose
    var isAdmin: Int? = null

    @SerializedName("block_agent")
    @Expose
    var blockAgent: Int? = null

    @SerializedName("deactive_reactivation_date")
    @Expose
    var deactiveReactivationDate: Any? = null

    @SerializedName("facility")
    @Expose
    var facility: List<Any>? = null

    @SerializedName("landwidth")
    @Expose
    var landwidth: String? = null

    /**
     * Defaults to 0L, but an explicit JSON null still sets it to null, which is why priceOrZero
     * exists.
     */
    @SerializedName("price")
    @Expose
    var price: Long? = 0L

    /**
     * Gives the price with null read as 0, for callers that need a plain Long.
     */
    val priceOrZero: Long get() {
        return price ?: 0
    }

    /**
     * A zero count gives a non-null text, so getSpecificationListing still shows a bedroom row for
     * zero bedrooms. A null count gives null, and then no row is shown.
     */
    fun getBedroom(): String? {
        return bedroom?.let { if (it != 0) "$it kamar" else "Tidak ada " }
    }

    /**
     * Same rule as getBedroom, applied to the bathroom count.
     */
    fun getBathroom(): String? {
        return bathroom?.let { if (it != 0) "$it kamar" else "Tidak ada " }
    }

    /**
     * Joins street with each optional part, in order: alley, project name, cluster, tower, house
     * number. A part is skipped when it is null, empty, "Empty" or "0". Each local initializer
     * reads the class property of the same name, because a local val cannot see itself while it is
     * being defined. The project part comes from projectName (project_name), not productname or
     * projectname. For example, street "Jl. A", cluster "B2" and noRumah "5" give "Jl. A,
     * Cluster/Blok B2, No. 5". A null street becomes "".
     */
    val fullAddress: String get() {
        val street = street ?: ""
        val alley = if (alley.isNullOrEmpty() || alley == "Empty" || alley == "0") "" else ", Gang $alley"
        val projectName = if (projectName.isNullOrEmpty() || projectName == "Empty" || projectName == "0") "" else ",  $projectName"
        val clusterNo = if (cluster.isNullOrEmpty() || cluster == "Empty" || cluster == "0") "" else ", Cluster/Blok $cluster"
        val tower = if (tower.isNullOrEmpty() || tower == "Empty" || tower == "0") "" else ", Tower $tower"
        val houseNo = if (noRumah.isNullOrEmpty() || noRumah == "Empty" || noRumah == "0") "" else ", No. $noRumah"

        return street + alley + projectName + clusterNo + tower + houseNo
    }

    /**
     * Built with a string template, so any null part appears as the text null.
     */
    fun addressPrefix(): String {
        return "$area, $district, $state"
    }

    fun getExpiredDateWithFormat(): String {
        // The property is copied into a local val because a mutable property cannot be smart-cast.
        // The null check then holds for the convert call.
        val expiredDate = expiredDate

        return if (expiredDate != null) {
            TimeConverter.convertDate(expiredDate, TimeConverter.YYYY_MM_DD, TimeConverter.DD_MMM_YYYY)
        } else {
            ""
        }
    }

    /**
     * Despite their names, both flags are true when the value is null or blank, and either one
     * being true returns "". The y size is printed first: landsizeX "10" with landsizeY "20" gives
     * "20 m X 10 m".
     */
    fun getLandDimension(): String {
        val xNotNullorNotEmpty = landsizeX.isNullOrBlank()
        val yNotNullorNotEmpty = landsizeY.isNullOrBlank()

        return if (xNotNullorNotEmpty || yNotNullorNotEmpty) "" else "$landsizeY m X $landsizeX m"
    }

    /**
     * Same rule as getLandDimension, applied to the floor sizes: floorsizeY comes first, and the
     * result is "" if either side is blank.
     */
    fun getBuildingDimension(): String {
        val xNotNullorNotEmpty = floorsizeX.isNullOrBlank()
        val yNotNullorNotEmpty = floorsizeY.isNullOrBlank()

        return if (xNotNullorNotEmpty || yNotNullorNotEmpty) "" else "$floorsizeY m X $floorsizeX m"
    }

    @SerializedName("buildyear")
    @Expose
    var buildyear: Int? = null

    @SerializedName("buildwidth")
    @Expose
    var buildwidth: String? = null

    @SerializedName("buildwidth_type")
    @Expose
    var buildwidthType: String? = null

    @SerializedName("landwidth_type")
    @Expose
    var landwidthType: String? = null

    @SerializedName("bid_rules")
    @Expose
    var bidRules: Any? = null

    @SerializedName("best_deal")
    @Expose
    var bestDeal: Int? = null

    @SerializedName("map_link")
    @Expose
    var mapLink: Any? = null

    @SerializedName("hot_sale")
    @Expose
    var hotSale: Any? = null

    @SerializedName("block_agent_list")
    @Expose
    var blockAgentList: List<Any>? = null

    @SerializedName("verification_code")
    @Expose
    var verificationCode: Any? = null

    @SerializedName("sertificate_name")
    @Expose
    var sertificateName: Any? = null

    @SerializedName("sold_date")
    @Expose
    var soldDate: Any? = null

    @SerializedName("property_developer_id")
    @Expose
    var propertyDeveloperId: Any? = null

    @SerializedName("state_slug")
    @Expose
    var stateSlug: Any? = null

    @SerializedName("comment_date")
    @Expose
    var commentDate: String? = null

    @SerializedName("rent")
    @Expose
    var rent: String? = null

    @SerializedName("scale")
    @Expose
    var scale: String? = null

    @SerializedName("extraroom")
    @Expose
    var extraroom: Any? = null

    @SerializedName("landtype")
    @Expose
    var landtype: Any? = null

    @SerializedName("price_rp")
    @Expose
    var priceRp: String? = null

    @SerializedName("property_type_code")
    @Expose
    var propertyTypeCode: Any? = null

    @SerializedName("face")
    @Expose
    var face: String? = null

    @SerializedName("listing_view_setting")
    @Expose
    var listingViewSetting: Int? = null

    @SerializedName("document_number")
    @Expose
    var documentNumber: Any? = null

    @SerializedName("commission")
    @Expose
    var commission: String? = null

    @SerializedName("share_agent_list")
    @Expose
    var shareAgentList: List<Any>? = null

    @SerializedName("property_developer_media_id")
    @Expose
    var propertyDeveloperMediaId: Any? = null

    @SerializedName("other_tenure_desc")
    @Expose
    var otherTenureDesc: String? = null

    @SerializedName("commission_co_broke")
    @Expose
    var commissionCoBroke: Float? = null

    @SerializedName("project_name")
    @Expose
    var projectName: String? = null

    @SerializedName("co_broke")
    @Expose
    var coBroke: Int? = null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    @SerializedName("dp")
    @Expose
    var dp: Any? = null

    @SerializedName("document_date")
    @Expose
    var documentDate: String? = null

    @SerializedName("sertificate_date")
    @Expose
    var sertificateDate: String? = null

    @SerializedName("kelurahan")
    @Expose
    var kelurahan: String? = null

    @SerializedName("sertificate_no")
    @Expose
    var sertificateNo: Any? = null

    @SerializedName("listing_owner")
    @Expose
    var listingOwner: Int? = null

    @SerializedName("facebook_link")
    @Expose
    var facebookLink: String? = null

    @SerializedName("agreement")
    @Expose
    var agreement: List<Any>? = null

    @SerializedName("commission_type")
    @Expose
    var commissionType: String? = null

    @SerializedName("commission_type_value")
    @Expose
    var commissionTypeValue: String? = null

    @SerializedName("is_bid")
    @Expose
    var isBid: Int? = null

    @SerializedName("commission_value")
    @Expose
    var commissionValue: String? = null

    @SerializedName("commission_percent")
    @Expose
    var commissionPercent: String? = null

    @SerializedName("commission_co_broke_percent")
    @Expose
    var commissionCoBrokePercent: Any? = null

    @SerializedName("favorite_listing")
    @Expose
    var favoriteListing: Int? = null

    @SerializedName("user_id")
    @Expose
    var userId: Int? = null

    /**
     * Returns null only when landwidth is null or empty, so a whitespace-only value still passes.
     * The unit comes from getSuffix: landwidth "100" with type "are" gives "100 a".
     */
    fun getLandWidth(): String? {
        val landWidthNotNullorNotEmpty = landwidth.isNullOrEmpty()
        val suffix = getSuffix(landwidthType)

        return if (landWidthNotNullorNotEmpty) null else "$landwidth $suffix"
    }

    /**
     * Same as getLandWidth, applied to buildwidth and its unit from buildwidthType.
     */
    fun getBuildingWidth(): String? {
        val buildingWidthNotNullorNotEmpty = buildwidth.isNullOrEmpty()
        val suffix = getSuffix(buildwidthType)

        return if (buildingWidthNotNullorNotEmpty) null else "$buildwidth $suffix"
    }

    /**
     * Null when totalfloor is null or empty; otherwise the value followed by " Lantai".
     */
    fun getTotalFloor(): String? {
        val totalFloorNotNullOrEmpty = totalfloor.isNullOrEmpty()

        return if (totalFloorNotNullOrEmpty) null else "$totalfloor Lantai"
    }

    // Area unit suffix for a width type; square metres by default
    private fun getSuffix(type: String?) : String{
        // The type is lowercased first, so "ARE" and "H" also match. A null or unknown type falls
        // through to "m2".
        return when (type?.toLowerCase(Locale.getDefault())) {
            "are" -> "a"
            "h" -> "ha"
            else -> "m2"
        }
    }

    /**
     * Always returns five rows, in this order: bedroom, bathroom, floor count, building dimension,
     * land dimension. Only value is set on each row, never title. Missing numbers print as 0
     * rather than dropping the row.
     */
    fun getMainSpecificationListing(context: Activity): ArrayList<TextFieldModel> {
        val specification = ArrayList<TextFieldModel>()
        val bedroom = TextFieldModel()
        val bathroom = TextFieldModel()
        val floorTotal = TextFieldModel()
        val landDimension = TextFieldModel()
        val buildingDimension = TextFieldModel()

        // A null count prints as 0 followed by the resolved label.
        bedroom.value = "${this.bedroom ?: 0} ${context.getString(R.string.bedroom)}"
        bathroom.value = "${this.bathroom ?: 0} ${context.getString(R.string.bathroom)}"
        floorTotal.value = "${if (totalfloor.isNullOrEmpty()) "0" else totalfloor} ${context.getString(R.string.floor)}"

        // The raw width goes on a second line without a unit suffix. A null width leaves that line
        // empty, and a size of "12" by "8" gives "12m x 8m\n".
        landDimension.value = "${if (landsizeY.isNullOrEmpty()) "0" else landsizeY}m x ${if (landsizeX.isNullOrEmpty()) "0" else landsizeX}m\n${landwidth ?: ""}"
        buildingDimension.value = "${if (floorsizeY.isNullOrEmpty()) "0" else floorsizeY}m x ${if (floorsizeX.isNullOrEmpty()) "0" else floorsizeX}m\n${buildwidth ?: ""}"

        // The rows are added with building before land, even though the land row was built first.
        specification.add(bedroom)
        specification.add(bathroom)
        specification.add(floorTotal)
        specification.add(buildingDimension)
        specification.add(landDimension)

        return specification
    }

    /**
     * The rows come in a fixed order: building dimension and width, land dimension and width,
     * bedroom, bathroom, floor count, then unit condition. Every row added here has its title set,
     * and getShareText relies on that when it resolves titles.
     */
    fun getSpecificationListing(): ArrayList<TextFieldModel> {
        val specification = ArrayList<TextFieldModel>()

        // Skips a null, blank or literal "null" value, so getters that return "" or null simply
        // add no row.
        fun addItem(value: String?, title: Int) {
            val item = TextFieldModel()
            if (!value.isNullOrBlank() && value != "null") {
                item.value = value
                item.title = title
                specification.add(item)
            }
        }

        addItem(getBuildingDimension(), R.string.building_dimension)
        addItem(getBuildingWidth(), R.string.building_width)
        addItem(getLandDimension(), R.string.land_dimension)
        addItem(getLandWidth(), R.string.land_width)
        addItem(getBedroom(), R.string.bedroom)
        addItem(getBathroom(), R.string.bathroom)
        addItem(getTotalFloor(), R.string.total_floor)

        // A null or empty list adds no row.
        if (!condition.isNullOrEmpty()) {
            // strip the list brackets and null entries, one condition per line
            var condition = this.condition.toString()
                // ArrayList.toString gives "[a, null, b]". The substring drops the brackets and
                // the replaces remove null entries, so this becomes "a, b". Each comma then turns
                // into "\n-", giving "a\n- b". A list of only nulls, such as "[null, null]",
                // reduces to "".
                condition = condition.substring(1, condition.length - 1)
                .replace(", null", "")
                .replace("null, ", "")
                .replace("null", "")
                .replace(",", "\n-")


            // The first entry gets its dash here, so "a\n- b" becomes "- a\n- b" and each line
            // starts with a dash.
            if(condition.isNotEmpty()){
                condition = "- $condition"
                addItem(condition, R.string.unit_condition)
            }

        }

        return specification
    }

    /**
     * Rows come in this order: listing type, formatted expiry date, commission (when present),
     * price rows, then tenure. Blank values are skipped through the local addItem. The commission
     * and land price-per rows are added directly, so they skip that filter.
     */
    fun getInformationListing(context: Activity): ArrayList<TextFieldModel> {
        val information = ArrayList<TextFieldModel>()

        fun addItem(value: String?, title: Int) {
            val item = TextFieldModel()
            if (!value.isNullOrBlank() && value != "null") {
                item.value = value
                item.title = title
                information.add(item)
            }
        }

        addItem(listingType, R.string.listing_type)
        addItem(getExpiredDateWithFormat(), R.string.expired_listing)

        val rentPath: String
        // Any listingfor other than 1, including null, appends a rent period: "/" plus rent, or
        // "/Tahun" when rent is null.
        rentPath = if (listingfor != 1) "/" + (rent ?: "Tahun") else ""

        val commissionType = commissionType
        val commissionValue = commissionTypeValue

        // A commission row needs both the type and the value to be non-empty.
        if (!commissionType.isNullOrEmpty() && !commissionValue.isNullOrEmpty()) {
            val commission = TextFieldModel()

            if (commissionType == "3") {
                commission.title = R.string.net_price
            } else {
                commission.title = R.string.commission
            }

            // Type "1" treats the value as a percentage, so "2.5" gives "2.5% " plus the
            // from_sell_price text. Any other type formats the value as a currency amount.
            commission.value = if (commissionType == "1")
                "$commissionValue% ${context.getString(R.string.from_sell_price)}"
            else
                ViewUtility.convertToPriceFormatCurrency(commissionValue)

            information.add(commission)
        }

        // Land listings show the per-unit price first, then the total price under the price_total
        // title. Every other category shows a single price row.
        if (category == "Land") {
            val pricePerMeter = priceperType

            if (!pricePerMeter.isNullOrEmpty()) {
                val priceTotal = TextFieldModel()

                // priceper picks the unit: "2" gives "/are", "3" gives "/ha", and anything else,
                // including null, gives "/m2".
                val conversion = "/" + when (priceper) {
                    "2" -> "are"
                    "3" -> "ha"
                    else -> "m2"
                }

                priceTotal.value = ViewUtility.convertToPriceFormatWithoutCurrency(pricePerMeter) + conversion
                priceTotal.title = R.string.price
                information.add(priceTotal)
            }

            addItem(ViewUtility.convertToPriceFormatCurrency(price.toString()) + rentPath, R.string.price_total)
        } else {
            addItem(ViewUtility.convertToPriceFormatCurrency(price.toString()) + rentPath, R.string.price)
        }

        if (!tenure.isNullOrEmpty()) {
            // The special tenure value "Lainnya" is shown as otherTenureDesc instead. If that
            // description is blank, no tenure row appears.
            if (tenure != "Lainnya")
                addItem(tenure, R.string.tenure)
            else
                addItem(otherTenureDesc, R.string.tenure)
        }

        return information
    }

    fun getShareText(context: Activity): String {
        // This builds on getSpecificationListing for the specification rows.
        val item = getSpecificationListing()

        var specification = ""

        // Bedroom and bathroom rows use the raw counts rather than the row text, so 3 bedrooms and
        // 2 bathrooms print as "3 KT, 2KM\n". A bedroom count of 0 prints "0 KT". The comma is
        // used only when the bathroom row comes right after the bedroom row.
        for (i in item.indices) {
            if (item[i].title == R.string.bedroom) {
                specification += bedroom.toString() + " KT"

                specification += if (i == item.size - 1 || item[i + 1].title != R.string.bathroom) "\n" else ", "
            } else if (item[i].title == R.string.bathroom) {
                specification += bathroom.toString() + "KM\n"
            } else if (item[i].title == R.string.condition) {
                // do nothing -_-;;
            } else {
                // Every other row prints as "title : value" on its own line. The non-null
                // assertion holds because getSpecificationListing sets a title on every row it
                // adds.
                specification += "${context.getString(item[i].title!!)} : ${item[i].value}\n"
            }
        }

        // listingfor 1 gives "Sale", and any other value, including null, gives "Rent". The
        // product name is wrapped in asterisks, info has its HTML tags trimmed, and the price is
        // formatted without the rent period used by getInformationListing.
        return "Ready to ${when (listingfor) {
            1 -> "Sale"
            else -> "Rent"
        }}\n\n" +
                "*$productname*\n\n" +
                "${context.getString(R.string.located_at)} $street, $area\n\n" +
                "${ApplicationUtility.trimHtmlTag(info)}\n\n" +
                "$specification" +
                "Harga ${ViewUtility.convertToPriceFormatCurrency(price.toString())}\n\n" +
                "${context.getString(R.string.for_more_information_visit_this_link)}\n" +
                "$copylink\n\n" +
                "${context.getString(R.string.install_meta_property)}\n\n" +
                "Android:\n https://play.google.com/store/apps/details?id=YOUR_APP_ID&hl=en\n\n" +
                "IOS:\n https://itunes.apple.com/us/app/YOUR_APP_NAME/idYOUR_APP_ID?mt=8"
    }
}

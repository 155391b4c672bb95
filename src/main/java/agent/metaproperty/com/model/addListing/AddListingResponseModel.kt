/*
 * Holds an add-listing record as Gson reads or writes it, one nullable property per JSON key. Each
 * @SerializedName fixes the key, so a Kotlin property can be renamed freely while its key string
 * is what the JSON must use, spelling included. Every property starts as null, so a key absent
 * from the JSON, or sent as null, leaves that property null.
 */
package agent.metaproperty.com.model.addListing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddListingResponseModel {
    @Expose
    @SerializedName("address")
    var address: String? = null

    @Expose
    @SerializedName("alley")
    var alley: String? = null

    @Expose
    @SerializedName("area")
    var area: String? = null

    @Expose
    @SerializedName("bathroom")
    var bathroom: String? = null

    @Expose
    @SerializedName("bedroom")
    var bedroom: String? = null

    /**
     * One of only three Int properties, with listingId and userId; all the rest are String, so
     * values such as price arrive as text, and Gson's String adapter also accepts a JSON number,
     * storing 120 as "120".
     */
    @Expose
    @SerializedName("branch_id")
    var branchId: Int? = null

    /**
     * buildwidth and buildwidthType are separate keys, so a value and its type travel as two
     * strings with no link enforced here; landwidth and landwidthType follow the same pattern.
     */
    @Expose
    @SerializedName("buildwidth")
    var buildwidth: String? = null

    @Expose
    @SerializedName("buildwidth_type")
    var buildwidthType: String? = null

    @Expose
    @SerializedName("buildyear")
    var buildyear: String? = null

    @Expose
    @SerializedName("carport")
    var carport: String? = null

    @Expose
    @SerializedName("category")
    var category: String? = null

    @Expose
    @SerializedName("category_code")
    var categoryCode: String? = null

    @Expose
    @SerializedName("cluster")
    var cluster: String? = null

    @Expose
    @SerializedName("commission_type")
    var commissionType: String? = null

    @Expose
    @SerializedName("commission_type_value")
    var commissionTypeValue: String? = null

    @Expose
    @SerializedName("condition")
    var condition: String? = null

    @Expose
    @SerializedName("country")
    var country: String? = null

    @Expose
    @SerializedName("discount")
    var discount: String? = null

    @Expose
    @SerializedName("displayed_address")
    var displayedAddress: String? = null

    @Expose
    @SerializedName("district")
    var district: String? = null

    @Expose
    @SerializedName("document_date")
    var documentDate: String? = null

    @Expose
    @SerializedName("electricity")
    var electricity: String? = null

    @Expose
    @SerializedName("extraroom")
    var extraroom: String? = null

    @Expose
    @SerializedName("face")
    var face: String? = null

    @Expose
    @SerializedName("facility")
    var facility: String? = null

    @Expose
    @SerializedName("floor")
    var floor: String? = null

    /**
     * floorsize_x and floorsize_y, like landsize_x and landsize_y, are independent strings; either
     * may be null while the other is set.
     */
    @Expose
    @SerializedName("floorsize_x")
    var floorsizeX: String? = null

    @Expose
    @SerializedName("floorsize_y")
    var floorsizeY: String? = null

    @Expose
    @SerializedName("garage")
    var garage: String? = null

    @Expose
    @SerializedName("info")
    var info: String? = null

    @Expose
    @SerializedName("kelurahan")
    var kelurahan: String? = null

    @Expose
    @SerializedName("landsize_x")
    var landsizeX: String? = null

    @Expose
    @SerializedName("landsize_y")
    var landsizeY: String? = null

    @Expose
    @SerializedName("landtype")
    var landtype: String? = null

    @Expose
    @SerializedName("landwidth")
    var landwidth: String? = null

    @Expose
    @SerializedName("landwidth_type")
    var landwidthType: String? = null

    @Expose
    @SerializedName("lat")
    var lat: String? = null

    /**
     * Gson fills an Int from a JSON integer or a quoted integer such as "7", but a fraction such
     * as 7.5 makes parsing of the whole object fail.
     */
    @Expose
    @SerializedName("listing_id")
    var listingId: Int? = null

    @Expose
    @SerializedName("listing_owner")
    var listingOwner: String? = null

    @Expose
    @SerializedName("listingfor")
    var listingfor: String? = null

    @Expose
    @SerializedName("lng")
    var lng: String? = null

    @Expose
    @SerializedName("no_rumah")
    var noRumah: String? = null

    @Expose
    @SerializedName("other_category")
    var otherCategory: String? = null

    @Expose
    @SerializedName("other_tenure")
    var otherTenure: String? = null

    @Expose
    @SerializedName("price")
    var price: String? = null

    @Expose
    @SerializedName("priceper")
    var priceper: String? = null

    @Expose
    @SerializedName("pricetype")
    var pricetype: String? = null

    @Expose
    @SerializedName("productname")
    var productname: String? = null

    @Expose
    @SerializedName("project")
    var project: String? = null

    @Expose
    @SerializedName("project_name")
    var projectName: String? = null

    @Expose
    @SerializedName("property_type_code")
    var propertyTypeCode: String? = null

    @Expose
    @SerializedName("rent")
    var rent: String? = null

    @Expose
    @SerializedName("scale")
    var scale: String? = null

    @Expose
    @SerializedName("sertificate_date")
    var sertificateDate: String? = null

    @Expose
    @SerializedName("sertificate_name")
    var sertificateName: String? = null

    @Expose
    @SerializedName("sertificate_no")
    var sertificateNo: String? = null

    @Expose
    @SerializedName("special_facility")
    var specialFacility: String? = null

    @Expose
    @SerializedName("state")
    var state: String? = null

    @Expose
    @SerializedName("state_slug")
    var stateSlug: String? = null

    @Expose
    @SerializedName("street")
    var street: String? = null

    @Expose
    @SerializedName("tenure")
    var tenure: String? = null

    @Expose
    @SerializedName("totalfloor")
    var totalfloor: String? = null

    @Expose
    @SerializedName("tower")
    var tower: String? = null

    /**
     * A String read from the "type" key, unrelated to the Int type of AddListingFormModel.
     */
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("unitcondition")
    var unitcondition: String? = null

    /**
     * Int? lets an absent user_id stay null instead of turning into 0.
     */
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null

    @Expose
    @SerializedName("zipcode")
    var zipcode: String? = null

}

/*
 * One entry of the results array, with address components, a formatted address, geometry, a place
 * id, its own plus code and type strings.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResultModel {
    @SerializedName("address_components")
    @Expose
    var addressComponents: List<AddressComponentModel>? = null
    @SerializedName("formatted_address")
    @Expose
    var formattedAddress: String? = null
    @SerializedName("geometry")
    @Expose
    var geometry: GeometryModel? = null
    @SerializedName("place_id")
    @Expose
    var placeId: String? = null
    @SerializedName("plus_code")
    @Expose
    var plusCode: PlusCodeModel? = null
    /**
     * Unlike the other lists here, types holds plain strings rather than nested models.
     */
    @SerializedName("types")
    @Expose
    var types: List<String>? = null
}

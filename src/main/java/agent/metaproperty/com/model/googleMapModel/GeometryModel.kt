/*
 * Gson target for a geometry object: optional bounds, a lat/lng location and a location_type
 * string, null when missing.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeometryModel {
    @SerializedName("bounds")
    @Expose
    var bounds: BoundsModel? = null
    @SerializedName("location")
    @Expose
    var location: LocationModel? = null
    @SerializedName("location_type")
    @Expose
    var locationType: String? = null
}

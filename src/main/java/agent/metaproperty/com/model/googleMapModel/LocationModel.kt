/*
 * Holds lat and lng as Float, so parsed JSON numbers keep only single precision.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationModel {
    @SerializedName("lat")
    @Expose
    var lat:Float? = null
    @SerializedName("lng")
    @Expose
    var lng:Float? = null
}

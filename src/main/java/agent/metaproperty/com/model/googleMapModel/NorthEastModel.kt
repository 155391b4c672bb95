/*
 * Northeast corner of a bounds box, with lat and lng parsed as nullable Float.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NorthEastModel {
    @SerializedName("lat")
    @Expose
    var lat : Float? = null
    @SerializedName("lng")
    @Expose
    var lng : Float? = null
}

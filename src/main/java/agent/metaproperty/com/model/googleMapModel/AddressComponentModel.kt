/*
 * Holds one address part of a geocoder answer, with the types that classify it.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.SerializedName

class AddressComponentModel {
    @SerializedName("long_name")
    var longName: String? = null
    var types: List<String>? = null
}

/*
 * Plain Gson target holding eight nullable Int fields mapped by their serialized keys; it is not
 * Parcelable, and a field stays null when its key is missing from the JSON.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ViewModel {
    @SerializedName("listing_id")
    @Expose
    var listingId: Int?=null

    @SerializedName("id")
    @Expose
    var id:Int?=null

    @SerializedName("project")
    @Expose
    var project: Int?=null

    @SerializedName("listing")
    @Expose
    var listing: Int?=null

    @SerializedName("view")
    @Expose
    var view: Int?=null

    @SerializedName("whatsapp")
    @Expose
    var whatsapp: Int?=null

    @SerializedName("facebook")
    @Expose
    var facebook: Int?=null

    @SerializedName("copy_link")
    @Expose
    var copyLink: Int?=null
}

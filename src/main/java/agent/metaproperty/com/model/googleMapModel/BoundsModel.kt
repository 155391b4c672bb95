/*
 * Gson target for a bounds object with northeast and southwest corners, each null when absent.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BoundsModel {
    @SerializedName("northeast")
    @Expose
    var northeast: NorthEastModel? = null
    @SerializedName("southwest")
    @Expose
    var southwest: SouthWestModel? = null
}

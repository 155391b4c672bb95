/*
 * Top-level Gson target for a JSON reply holding a status string, a list of ResultModel entries
 * and a plus_code object.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoogleMapModel {
    @SerializedName("plus_code")
    @Expose
    var plusCode: PlusCodeModel? = null
    @SerializedName("results")
    @Expose
    var results: List<ResultModel>? = null
    @SerializedName("status")
    @Expose
    var status: String? = null
}

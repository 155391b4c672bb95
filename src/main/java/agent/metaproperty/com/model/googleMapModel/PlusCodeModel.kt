/*
 * Holds the compound_code and global_code strings of a plus_code object, each null when absent.
 */
package agent.metaproperty.com.model.googleMapModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlusCodeModel {
    @SerializedName("compound_code")
    @Expose
    var compoundCode : String? = null
    @SerializedName("global_code")
    @Expose
    var globalCode : String? = null
}

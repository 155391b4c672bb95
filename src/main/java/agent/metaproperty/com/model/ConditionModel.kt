/*
 * Maps one Gson-parsed condition entry, and getIdentifier returns its id, which stays null when
 * the JSON has none.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConditionModel : BaseRecylerViewModel{

    @Expose
    @SerializedName("condition")
    var condition : String? = null

    @Expose
    @SerializedName("id")
    var id : Int? = null

    override fun getIdentifier(): Int? {
        return id
    }
}

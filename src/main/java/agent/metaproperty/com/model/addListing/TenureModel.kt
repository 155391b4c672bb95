/*
 * Holds a tenure string that Gson fills from the JSON key "tenure", listed as a
 * GenericAdapter.ITEM row.
 */
package agent.metaproperty.com.model.addListing

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import com.google.gson.annotations.SerializedName

class TenureModel : BaseRecylerViewModel {
    @SerializedName("tenure")
    var tenure: String? = null
        /**
         * The setter is private, but Gson writes the field by reflection.
         */
        private set

    override fun getIdentifier(): Int? = GenericAdapter.ITEM
}

/*
 * Turns one search parameter key and its value into a labelled row, keeping a string resource id
 * as the title.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class TextFieldModel: BaseRecylerViewModel {
    /**
     * Holds a string resource id and stays null until setData runs.
     */
    var title: Int? = null
    var value: String? = null


    override fun getIdentifier(): Int? {
        return 0
    }

    fun setData(paramKey: String,value: String){
        // Each min and max key shares one label; for example, both pmin and pmax give
        // R.string.price. Any key not listed falls back to R.string.listing_for.
        title = when(paramKey){
            "category"-> R.string.category
            "listing_type"-> R.string.listing_type
            "bedroom"-> R.string.bedroom
            "bathroom"-> R.string.bathroom
            "totalfloor"-> R.string.total_floor
            "buildwidth_min"-> R.string.building_width
            "buildwidth_max"-> R.string.building_width
            "landwidth_min"-> R.string.land_width
            "landwidth_max"-> R.string.land_width
            "pmin"-> R.string.price
            "pmax"-> R.string.price
            "branch_id"-> R.string.branch
            "condition"-> R.string.condition
            "province"-> R.string.province
            "agent_name"-> R.string.agent
            else-> R.string.listing_for
        }
        this.value = value
    }
}

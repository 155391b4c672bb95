/*
 * Describes one filter entry for a recycler list. typeFilter picks one of the companion's integer
 * codes, and resources turns that code into a string resource id for the entry's label. value,
 * minValue and maxValue hold filter settings as nullable strings, and resources never reads them.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class FilterModel( val typeFilter : Int) : BaseRecylerViewModel {

    /**
     * Always returns 0, so every FilterModel reports the same identifier whatever its type.
     */
    override fun getIdentifier(): Int? {
        return 0
    }

    companion object{
        val BRANCH_AND_LOCATION =0
        val BRANCH= 1
        val LOCATION = 2
        val AGENT = 3
        val SPECIFICATION_LISTING =4
        val LISTING_TYPE =5
        val LISTING_FOR =6
        val CATEGORY = 7
        val CONDITION = 8
        val BEDROOM =9
        val BATHROOM = 10
        val TOTAL_FLOOR =11
        val BUILDING_AREA =12
        val LAND_AREA = 13
        val PRICE = 14
        val SPECIFICATION_PROJECT = 15
        val AGENT_NAME = 16
    }



    var value :String? = null
    var minValue:String?= null
    var maxValue:String?= null

    /**
     * AGENT_NAME (16), negative codes and codes above 16 have no branch of their own, so they fall
     * to R.string.more.
     */
    val resources: Int get() = when(typeFilter){
        BRANCH_AND_LOCATION-> R.string.branch_and_location
        BRANCH -> R.string.branch
        LOCATION -> R.string.location
        AGENT -> R.string.agent
        SPECIFICATION_LISTING -> R.string.specification_listing
        LISTING_TYPE -> R.string.listing_type
        LISTING_FOR ->R.string.listing_for
        CATEGORY -> R.string.category
        CONDITION -> R.string.condition
        BEDROOM -> R.string.bedroom
        BATHROOM -> R.string.bathroom
        TOTAL_FLOOR -> R.string.total_floor
        BUILDING_AREA -> R.string.building_area
        LAND_AREA -> R.string.land_area
        PRICE -> R.string.price
        SPECIFICATION_PROJECT -> R.string.specification_project
        else-> R.string.more
    }



}

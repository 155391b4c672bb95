/*
 * Row model for a form list: each instance carries a fixed type code, which is also its row
 * identifier, plus mutable slots for a single value, a min/max range and a check flag, and a
 * getter that turns the type code into a string resource for the row's label.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class AddHotBuyerModel(val type: Int) : BaseRecylerViewModel {
    var value : String? = null
    var minValue : String? = null
    var maxValue : String? = null
    /**
     * Starts as false rather than null, but the nullable type still lets callers set null.
     */
    var checkValue : Boolean? = false

    companion object {
        val TITLE = 0
        val ADDRESS = 1
        val PRICE = 2
        val TOTAL_FLOOR = 3
        val BUILDING_AREA = 4
        val LAND_AREA = 5
        val PROVINCE = 6
        val CATEGORY = 7
        val SEARCH_CATEGORY = 8

        val BUILDING_DIMENSION = 9
        val LAND_DIMENSION = 10
    }
    /**
     * The identifier is the type code itself, so two rows of the same type report the same
     * identifier.
     */
    override fun getIdentifier(): Int? {
        return type
    }

    val resources: Int get() {

        // Codes 0 to 9 each get their own label; LAND_DIMENSION (10) and any other unlisted code
        // fall through to the land-dimension label.
        return when(type){
            TITLE -> R.string.title
            ADDRESS -> R.string.address
            PRICE -> R.string.price_range_per_unit
            TOTAL_FLOOR -> R.string.total_floor
            BUILDING_AREA -> R.string.building_area
            LAND_AREA -> R.string.land_area
            PROVINCE -> R.string.province
            CATEGORY -> R.string.category
            SEARCH_CATEGORY -> R.string.search_category
            BUILDING_DIMENSION -> R.string.building_dimension
            else -> R.string.land_dimension
        }
    }
}

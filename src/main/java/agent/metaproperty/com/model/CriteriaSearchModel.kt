/*
 * Describes one search criterion as a list item. typeFilter picks one of the companion's numeric
 * kinds, resources turns that kind into a string resource ID for its label, and the mutable value
 * fields hold what was entered for it. The companion also holds fixed string keys, with separate
 * min and max keys for bounded criteria such as price.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class CriteriaSearchModel(val typeFilter: Int) : BaseRecylerViewModel {

    var value: String? = null
    var minValue: String? = null
    var maxValue: String? = null

    /**
     * Every instance returns 0, whatever its typeFilter.
     */
    override fun getIdentifier() = 0

    val resources: Int
        get() {
            // Each kind from 0 to 16 has its own label, while AGENT_NAME (17), negative values and
            // anything above 17 fall through to R.string.more. For example, typeFilter 15 gives
            // R.string.price, but 17 gives R.string.more.
            return when (typeFilter) {
                CRITERIA_NAME -> R.string.name_criteria_search
                BRANCH_AND_LOCATION -> R.string.branch_and_location
                BRANCH -> R.string.branch
                LOCATION -> R.string.location
                AGENT -> R.string.agent
                SPECIFICATION_LISTING -> R.string.specification_listing
                LISTING_TYPE -> R.string.listing_type
                LISTING_FOR -> R.string.listing_for
                CATEGORY -> R.string.category
                CONDITION -> R.string.condition
                BEDROOM -> R.string.bedroom
                BATHROOM -> R.string.bathroom
                TOTAL_FLOOR -> R.string.total_floor
                BUILDING_AREA -> R.string.building_area
                LAND_AREA -> R.string.land_area
                PRICE -> R.string.price
                SPECIFICATION_PROJECT -> R.string.specification_project
                else -> R.string.more
            }
        }

    companion object {
        /**
         * These are const val, so callers inline the numbers at compile time. The when in
         * resources needs each value to be distinct, because only the first matching branch is
         * taken.
         */
        const val CRITERIA_NAME = 0
        const val BRANCH_AND_LOCATION = 1
        const val BRANCH = 2
        const val LOCATION = 3
        const val AGENT = 4
        const val SPECIFICATION_LISTING = 5
        const val LISTING_TYPE = 6
        const val LISTING_FOR = 7
        const val CATEGORY = 8
        const val CONDITION = 9
        const val BEDROOM = 10
        const val BATHROOM = 11
        const val TOTAL_FLOOR = 12
        const val BUILDING_AREA = 13
        const val LAND_AREA = 14
        const val PRICE = 15
        const val SPECIFICATION_PROJECT = 16
        const val AGENT_NAME = 17

        const val PARAM_CRITERIA_SEARCH_NAME = "criteria_name"
        const val PARAM_PROVINCE = "province"
        const val PARAM_AGENT = "agent_id"
        const val PARAM_BRANCH_ID = "branch_id"
        const val PARAM_LISTING_TYPE = "listing_type"
        const val PARAM_LISTING_FOR = "listingfor"
        const val PARAM_CATEGORY = "category"
        const val PARAM_CONDITION = "condition"
        const val PARAM_BEDROOM = "bedroom"
        const val PARAM_BATHROOM = "bathroom"
        const val PARAM_TOTAL_FLOOR = "totalfloor"
        const val PARAM_BUILD_WIDTH_MIN = "buildwidth_min"
        const val PARAM_BUILD_WIDTH_MAX = "buildwidth_max"
        const val PARAM_LAND_WIDTH_MIN = "landwidth_min"
        const val PARAM_LAND_WIDTH_MAX = "landwidth_max"
        /**
         * Price has two keys, one per bound, as do building width and land width above.
         */
        const val PARAM_PMIN = "pmin"
        const val PARAM_PMAX = "pmax"
        const val PARAM_AGENT_NAME = "agent_name"
    }
}

package agent.metaproperty.com.app.activity.hotBuyer

/**
 * Numeric codes for the screen's modes. Keep each value distinct.
 */
const val HOT_BUYER = 2
const val FILTER = 3
const val FAVORITE = 4
const val SEARCH = 1
const val FAVORITE_SEARCH = 5

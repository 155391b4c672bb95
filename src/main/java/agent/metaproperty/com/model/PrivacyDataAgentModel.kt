/*
 * Builds one statistic row from values cached in SessionManager. The type passed in picks the
 * icon, title resource and display text, and also serves as the row identifier.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.SessionManager

class PrivacyDataAgentModel (private val type :Int) : BaseRecylerViewModel {
    var icon : Int? = null
    var title : Int? = null
    var value : String? = null

    /**
     * Only types 0, 1 and 2 are handled, and any other type leaves icon, title and value null. For
     * type 1 with totalClosing of 5, value reads "5 Case".
     */
    init {
        when (type){
            0->{
                icon = R.drawable.ic_login
                title = R.string.join_since
                value = SessionManager.join
            }
            1->{
                icon = R.drawable.ic_discount
                title = R.string.total_sell
                value = "${SessionManager.totalClosing} Case"
            }
            2->{
                icon = R.drawable.ic_list
                title = R.string.total_listing
                value = "${SessionManager.totalListing} Listing"
            }
        }
    }

    override fun getIdentifier(): Int {
        return type
    }
}

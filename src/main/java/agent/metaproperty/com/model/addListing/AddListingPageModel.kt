/*
 * One add-listing page row, identified by its constructor type, carrying isVerified (false) and
 * isPermittedToPlayAnimation (true) flags.
 */
package agent.metaproperty.com.model.addListing

import agent.metaproperty.com.utility.BaseRecylerViewModel

class AddListingPageModel(private val type: Int) : BaseRecylerViewModel {
    var isVerified = false
    override fun getIdentifier(): Int? {
        return type
    }

    var isPermittedToPlayAnimation = true
}

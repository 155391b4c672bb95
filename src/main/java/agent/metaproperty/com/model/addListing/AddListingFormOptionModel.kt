/*
 * Wraps one option label for a choice list; every instance reports GenericAdapter.ITEM as its
 * identifier, whatever its title.
 */
package agent.metaproperty.com.model.addListing

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

class AddListingFormOptionModel(title: String) : BaseRecylerViewModel {
    var optionTitle: String = title

    override fun getIdentifier(): Int? {
        return GenericAdapter.ITEM
    }
}

/*
 * Wraps one suggested question string as a list row whose identifier is always GenericAdapter's
 * ITEM constant.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

class SuggestionQuestionModel(var question:String) : BaseRecylerViewModel {

    override fun getIdentifier(): Int? {
        return GenericAdapter.Companion.ITEM
    }

}

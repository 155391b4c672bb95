/*
 * Holds a recycler row for one bank marketing contact; every instance reports identifier 0.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

/** A bank's mortgage marketing staff member. */
class MarketingBankModel : BaseRecylerViewModel {
    var fullname: String? = null
    var phone: String? = null
    var avatar: String? = null

    override fun getIdentifier(): Int? = 0
}

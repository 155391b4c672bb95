/*
 * Holds one branch office for a recycler list, with its contact details and map position; the
 * branch id serves as its identifier.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class BranchModel : BaseRecylerViewModel {
    var id: Int? = null
    var branchName: String? = null
    var province: String? = null
    var address: String? = null
    var phone: String? = null
    var email: String? = null
    var lat: Float? = null
    var lng: Float? = null

    override fun getIdentifier(): Int? = id
}

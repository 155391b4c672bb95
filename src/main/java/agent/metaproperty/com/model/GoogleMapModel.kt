/*
 * A place result for a list: an id plus two address lines, with an identifier that is always 0.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class GoogleMapModel : BaseRecylerViewModel {
    override fun getIdentifier(): Int? {
        return 0
    }

    var placeId :String?= null
    var primaryAddress:String?= null
    var secondaryAddress:String?= null

}

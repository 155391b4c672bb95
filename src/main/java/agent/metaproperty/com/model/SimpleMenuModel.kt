/*
 * A generic menu row with a title, a value of any type, an optional icon id (0 by default) and a
 * changeable selected flag.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class SimpleMenuModel(val title:String, val value:Any,val icon: Int = 0,var selected: Boolean = false) : BaseRecylerViewModel {
    override fun getIdentifier(): Int? {
        return 0
    }
}

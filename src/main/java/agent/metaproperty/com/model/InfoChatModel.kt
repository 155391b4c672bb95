/*
 * Holds two nullable Long values, received and read; every instance reports GenericAdapter.ITEM.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

class InfoChatModel(val received: Long?,val read: Long?) : BaseRecylerViewModel{
    override fun getIdentifier(): Int? = GenericAdapter.ITEM

}

package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

/** An agent who joined an event. */
class AgentJoinModel : BaseRecylerViewModel {
    var avatar: String? = null
    var fullname: String? = null

    override fun getIdentifier(): Int? = 0
}

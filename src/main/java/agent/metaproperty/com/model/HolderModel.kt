package agent.metaproperty.com.model

import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel

class HolderModel(var holder: AdapterConfiguration) : BaseRecylerViewModel {
    override val identifier: Int
        get() =0
}

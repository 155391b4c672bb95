package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class IndicatorModel :BaseRecylerViewModel{
    override val identifier: Int
        get() = 0

    var selectedPosition = 0
}

/*
 * Holds a mutable selectedPosition that starts at 0; getIdentifier always returns 0.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class IndicatorModel :BaseRecylerViewModel{
    override fun getIdentifier(): Int? = 0

    var selectedPosition = 0
}

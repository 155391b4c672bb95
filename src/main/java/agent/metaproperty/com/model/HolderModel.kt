/*
 * Wraps a mutable AdapterConfiguration in holder; getIdentifier always returns 0.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel

class HolderModel(var holder: AdapterConfiguration) : BaseRecylerViewModel {
    override fun getIdentifier(): Int? = 0
}

/*
 * A list item whose identifier is its constructor id, carrying optional text.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

data class FakeModel(var id:Int, var text:String=""): BaseRecylerViewModel {
    override fun getIdentifier(): Int? {
            return id
    }
}

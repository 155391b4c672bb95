/*
 * Pairs an optional icon value with optional text, both null by default; getIdentifier always
 * returns 1.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class IconAndTextModel(var icon:Int?=null,
                       var text:String?=null): BaseRecylerViewModel{
    override fun getIdentifier(): Int? = 1
}

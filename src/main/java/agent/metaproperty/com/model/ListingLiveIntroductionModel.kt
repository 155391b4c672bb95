/*
 * Carries a fixed title, subtitle and background value; img defaults to 0 and getIdentifier always
 * returns 0.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class ListingLiveIntroductionModel(val title:String,val subtitle:String,val background:Int,val img:Int=0):BaseRecylerViewModel{
    override fun getIdentifier(): Int? = 0

}

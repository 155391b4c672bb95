/*
 * Holds one menu entry's fields and returns them as a string map.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

class MainMenuModel : BaseRecylerViewModel{
    var isDrawable = false
    var link :String?=null
    var title:String?=null
    var icon:String?=null
    var toolbar_color: String? =null
    override fun getIdentifier(): Int? = 0
    /**
     * Throws if title or icon is null; a null link or toolbar_color becomes an empty string under
     * its key.
     */
    fun getResources() :HashMap<String,String> = hashMapOf(Pair("title",title!!),
            Pair("icon",icon!!),
            Pair("link",link?:""),
            Pair("color",toolbar_color?:""))
}

package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

/**
 * A project detail menu entry: menu is a string resource id, icon a drawable resource id.
 */
class ProjectDetailMenuModel(val menu: Int, val icon: Int, var isSelected: Boolean = false, var isTextVisible: Boolean = true) : BaseRecylerViewModel {
    override fun getIdentifier(): Int? {
        return menu
    }
}

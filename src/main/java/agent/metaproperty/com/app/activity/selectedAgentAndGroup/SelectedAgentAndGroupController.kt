/*
 * Groups the contracts of the selected agent and group screen. The activity implements View and
 * HolderToParent, and it calls the Presenter, whose three requests mirror the Interactor's.
 * Response declares success and failure callbacks for the two listing lookups.
 */
package agent.metaproperty.com.app.activity.selectedAgentAndGroup

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel

class SelectedAgentAndGroupController {

    interface HolderToParent{
        fun getMemberGroupData(groupId: Int , position:Int)
    }

    interface View{
        fun showAgentData(agents: ArrayList<ContactAgentModel>)
        fun showGroupData(groups: ArrayList<GroupModel>)
        fun hideLoading()
    }

    interface Response{
        fun successGetSelectedAgent(agents: ArrayList<ContactAgentModel>)
        fun successGetSelectedGroup(groups: ArrayList<GroupModel>)
        fun failedGetSelectedData()
    }

    interface Presenter{
        fun getSelectedAgentByListingId(listingId: String)
        fun getSelectedGroupByListingId(listingId: String)
        /**
         * Unlike the two listing lookups, member data comes back through this lambda rather than
         * through a View method.
         */
        fun getMemberGroup(groupId: Int , response: (ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Interactor{
        fun getSelectedAgentByListingId(listingId: String)
        fun getSelectedGroupByListingId(listingId: String)
        fun getMemberGroup(groupId: Int , response: (ArrayList<ContactAgentModel>) -> Unit)
    }
}

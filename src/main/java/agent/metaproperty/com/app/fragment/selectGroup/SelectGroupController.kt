/*
 * Defines the contracts for choosing groups: the view sends requests to the presenter, which
 * passes them to the interactor. Results come back through the response callbacks, and list rows
 * send edit and delete actions up to their parent.
 */
package agent.metaproperty.com.app.fragment.selectGroup

import agent.metaproperty.com.model.GroupModel

class SelectGroupController {

    interface View {
        fun deleteGroupView(groupId : Int)
        fun showGroups(groups: ArrayList<GroupModel>)
        fun showNoGroup()
    }

    interface Presenter {
        fun getListingGroup()
        fun deleteGroup(groupId : Int)
        /**
         * Selected groups come back through the callback rather than through View, so the caller
         * decides how to use them.
         */
        fun getSelectedGroup(listingId: String, response: ((selectedGroups: ArrayList<GroupModel>) -> Unit))
    }

    interface Response {
        fun successGetListingGroup(groups: ArrayList<GroupModel>)
        fun successDeleteGroup(groupId : Int)

    }

    interface Interactor {
        fun getListingGroup()
        fun deleteGroup(groupId : Int)
        fun getSelectedGroup(listingId: String, response: ((selectedGroups: ArrayList<GroupModel>) -> Unit))
    }

    interface HolderToParent {
        fun editGroup(group : GroupModel)
        fun deleteGroup(groupId : Int)
    }
}

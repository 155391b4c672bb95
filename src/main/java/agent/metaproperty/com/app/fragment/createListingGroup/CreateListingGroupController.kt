/*
 * Declares the contracts for the create-or-edit listing group screen as four nested interfaces.
 * View is what the screen offers: error and timeout dialogs, returning a created or updated group,
 * and showing contacts. Presenter and Interactor share the create, update and contact-loading
 * calls, and Presenter adds search and a cached contact list. Response lists the success, failure
 * and timeout callbacks for those operations.
 */
package agent.metaproperty.com.app.fragment.createListingGroup

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel

class CreateListingGroupController {
    interface View {
        fun showDialogError()
        fun showDialogTimeOut()
        fun backToListGroup(group: GroupModel)
        fun backToListGroupAndUpdate(group: GroupModel)
        fun setAgentData(contactAgent: ArrayList<ContactAgentModel>)
    }

    interface Presenter {
        /**
         * The cached contacts that the screen puts back into the list when the search text is
         * empty.
         */
        val localContactAgent: ArrayList<ContactAgentModel>
        fun createGroup(groupName: String, agentIds: ArrayList<Int>)
        fun getContactAgent()
        fun searchContact(keyword: String, response: (result: ArrayList<ContactAgentModel>) -> Unit)
        fun updateGroup(groupId: String, groupName: String, agentIds: ArrayList<Int>)
    }

    interface Interactor {
        fun createGroup(groupName: String, agentIds: ArrayList<Int>)
        fun getContactAgent()
        fun updateGroup(groupId: String, groupName: String, agentIds: ArrayList<Int>)
    }

    /**
     * Create has success, failure and timeout callbacks, while update and contact loading have
     * only a success callback here.
     */
    interface Response {
        fun successCreateGroup(group: GroupModel)
        fun failedCreateGroup()
        fun timeOutCreateGroup()
        fun successGetContact(contactAgent: ArrayList<ContactAgentModel>)
        fun successUpdateGroup(group: GroupModel)
    }
}

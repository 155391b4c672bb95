/*
 * Connects the create/edit listing group view to the interactor: view requests are forwarded, and
 * interactor results are turned into view calls. It also keeps the last contact list it received,
 * so searches run locally on that list without another request.
 */
package agent.metaproperty.com.app.fragment.createListingGroup

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel

import androidx.fragment.app.Fragment

import java.util.Locale

class CreateListingGroupPresenter(private val view: CreateListingGroupController.View) : CreateListingGroupController.Presenter,
    CreateListingGroupController.Response {

    /**
     * view must be a Fragment; its activity is the interactor's context.
     */
    private val interactor: CreateListingGroupController.Interactor = CreateListingGroupInteractor(this,(view as Fragment).requireActivity())
    /**
     * Stays empty until the first successful contact fetch, and is replaced as a whole on each
     * later one.
     */
    private val agentData = arrayListOf<ContactAgentModel>()

    override fun successCreateGroup(group: GroupModel) {
        view.backToListGroup(group)
    }

    override fun successUpdateGroup(group: GroupModel) {
        view.backToListGroupAndUpdate(group)
    }

    override fun failedCreateGroup() {
        view.showDialogError()
    }

    override fun timeOutCreateGroup() {
        view.showDialogTimeOut()
    }

    override fun updateGroup(groupId: String, groupName: String, agentIds: ArrayList<Int>) {
        interactor.updateGroup(groupId,groupName,agentIds)
    }

    override fun createGroup(groupName: String, agentIds: ArrayList<Int>) {
        interactor.createGroup(groupName,agentIds)
    }

    override fun getContactAgent() {
        interactor.getContactAgent()
    }

    override fun successGetContact(contactAgent: ArrayList<ContactAgentModel>) {
        agentData.clear()
        agentData.addAll(contactAgent)
        // The view gets the same contents that were just cached.
        view.setAgentData(contactAgent)
    }

    /**
     * Returns the presenter's own list rather than a copy, so a later successGetContact changes
     * what callers hold.
     */
    override val localContactAgent: ArrayList<ContactAgentModel> get() {
        return agentData
    }

    /**
     * Filters only the cached list and calls the callback at once; an empty keyword matches every
     * contact, since every string contains "".
     */
    override fun searchContact(keyword: String, response: (ArrayList<ContactAgentModel>) -> Unit) {
        val searchResult =  arrayListOf<ContactAgentModel>().apply {
            addAll(agentData.filter {
                // Names and keyword are lowercased with the default locale.
                it.nameIdentity.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))
            })
        }
        response(searchResult)
    }
}

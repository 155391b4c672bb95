package agent.metaproperty.com.app.fragment.createListingGroup

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel

import android.content.Context

import java.util.Locale

class CreateListingGroupPresenter(private val view: CreateListingGroupController.View) : CreateListingGroupController.Presenter,
    CreateListingGroupController.Response {

    /**
     * view doubles as the interactor's context, so it must be an Activity.
     */
    private val interactor: CreateListingGroupController.Interactor = CreateListingGroupInteractor(this,view as Context)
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
        // Clearing first makes each fetch replace the cached contacts rather than append to them.
        agentData.clear()
        agentData.addAll(contactAgent)
        view.setAgentData(contactAgent)
    }

    override fun getLocalContactAgent(): ArrayList<ContactAgentModel> {
        // This returns the live cache, so caller changes affect later searches.
        return agentData
    }

    override fun searchContact(keyword: String, response: (ArrayList<ContactAgentModel>) -> Unit) {
        val searchResult =  arrayListOf<ContactAgentModel>().apply {
            addAll(agentData.filter {
                // Names are lowercased with the default locale but the keyword is not. A keyword
                // containing uppercase letters never matches.
                it.nameIdentity.toLowerCase(Locale.getDefault()).contains(keyword)
            })
        }
        response(searchResult)
    }
}

/*
 * Runs the add-friend screen's search. A meta id is looked up first in the local Realm contacts,
 * and if it is not there the interactor fetches it remotely, reporting back through the Response
 * callbacks. Found ids go into hashMapId, where "metaId" is used by goToProfile and "agentId" by
 * addAsFriend; both do nothing until a search has stored them. selectedContact is filled only by a
 * remote hit and is saved to Realm once adding the friend succeeds.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.SessionManager

import android.content.Context

import java.util.HashMap

class AddFriendPresenter(private val view: AddFriendInterface.View) : AddFriendInterface.Presenter, AddFriendInterface.Response {
    private val realmContact by lazy { RealmControllerUser() }

    /**
     * Both this line and the router assume the view is an AddFriendActivity; any other
     * implementation throws ClassCastException here.
     */
    private val interactor: AddFriendInterface.Interactor = AddFriendInteractor(this, view as Context)
    private val router: AddFriendInterface.Router = AddListingRouter(view as AddFriendActivity)
    private var hashMapId: HashMap<String, String> = HashMap()
    private val selectedContact by lazy { UserModel() }

    override fun searchContact(metaId: String) {
        val dataContact = realmContact.getContactAgentByMetaId(metaId)
        // Searching your own meta id stores your encrypted id so the profile can still open, but
        // it does not set "agentId".
        if (metaId == SessionManager.metaId){
            hashMapId["metaId"] = SessionManager.getAgentIdEncrypt()
            view.showCantAddYourself()
        } else {
            if (dataContact != null){
                hashMapId["metaId"] = dataContact.agenIdEncrypt!!
                hashMapId["agentId"] = dataContact.agentId.toString()
                // A local hit passes true as the last flag, while a remote hit in
                // successGetContact passes false.
                view.showInfoAgent(dataContact.name!!, dataContact.division!!, dataContact.avatar!!, true)
            } else {
                interactor.searchContact(metaId = metaId)
            }
        }
    }

    override fun goToProfile() {
        if (!hashMapId["metaId"].isNullOrEmpty()){
            router.goToProfile(hashMapId["metaId"]!!)
        }
    }

    /**
     * Throws NullPointerException if no search has stored an agentId yet.
     */
    override fun getSelectedAgentId() = hashMapId["agentId"]!!

    override fun addAsFriend() {
        if (!hashMapId["agentId"].isNullOrEmpty()){
            interactor.addAsFriend(hashMapId["agentId"]!!)
        }
    }

    override fun failedAddFriend() = view.showDialogFailed()
    override fun failedGetContact() = view.showDialogFailed()

    override fun successAddFriend() {
        view.changeToChat()
        // Stores the contact built in successGetContact locally, with an empty completion
        // callback.
        realmContact.insertDataOrUpdate(arrayListOf(selectedContact)) {  }
    }

    override fun successGetContact(dataAgent: ContactAgentModel) {
        // Missing encryptAgent or nameIdentity values would throw here, before the view is
        // updated.
        hashMapId["metaId"] = dataAgent.encryptAgent!!
        hashMapId["agentId"] = dataAgent.agentId.toString()
        selectedContact.agentId = dataAgent.agentId
        selectedContact.metaId = dataAgent.metaId
        selectedContact.encryptAgent = dataAgent.encryptAgent
        selectedContact.fullname = dataAgent.fullname
        selectedContact.identityName = dataAgent.nameIdentity
        selectedContact.avatar = dataAgent.avatar
        selectedContact.branchId = dataAgent.branchId
        selectedContact.groupName = dataAgent.groupName
        view.showInfoAgent(dataAgent.nameIdentity, dataAgent.groupName ?: "", dataAgent.avatar?:"", false)
    }

    override fun noDataContact() {
        // Clearing both ids makes goToProfile and addAsFriend no-ops until the next successful
        // search.
        hashMapId.remove("metaId")
        hashMapId.remove("agentId")
        view.showNoDataAgent()
    }

    override fun closeRealm() {
        // realmContact is lazy, so calling this before any search first creates the controller and
        // then closes it.
        realmContact.close()
    }


}

/*
 * Declares the add-friend screen's contracts: Router, View, Presenter, Interactor and Response,
 * the callback through which AddFriendInteractor reports results.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.model.ContactAgentModel

class AddFriendInterface {

    interface Router {
        fun goToProfile(agentIdEncrypt: String)
    }

    interface View {
        fun showNoDataAgent()
        fun showCantAddYourself()
        fun showInfoAgent(agentName: String, agentDivision: String, agentAvatar: String, isFriend: Boolean)
        fun showDialogFailed()
        fun changeToChat()
    }

    interface Presenter {
        fun getSelectedAgentId(): String
        fun searchContact(metaId: String)
        fun goToProfile()
        fun addAsFriend()
        fun closeRealm()
    }

    interface Interactor {
        fun searchContact(metaId: String)
        fun addAsFriend(agentId: String)
    }


    /**
     * Called on the main thread by AddFriendInteractor after each request.
     */
    interface Response {
        fun noDataContact()
        fun successGetContact(dataAgent: ContactAgentModel)
        fun failedGetContact()
        fun successAddFriend()
        fun failedAddFriend()
    }

}

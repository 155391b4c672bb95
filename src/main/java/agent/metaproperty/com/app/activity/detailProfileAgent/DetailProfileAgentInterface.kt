/*
 * Defines the contracts for the agent-profile screen. The Presenter drives the View and delegates
 * network work to the Interactor. Results come back through Response, and navigation goes through
 * Router.
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.modelApi.AccountData

class DetailProfileAgentInterface {

    interface Presenter {
        fun addAsFriend()
        /**
         * Takes the encrypted agent id, which is passed to the interactor unchanged.
         */
        fun getProfileAgent(agentIdEncrypt: String)
        fun goToRoomChat()
    }

    interface View {
        fun showAgentData(dataAgent: AccountData)
        fun showDialogTimeOut()
        fun showDialogFailed()
        fun setTextAddAsFriend()
        fun setTextConversation()
    }

    interface Interactor {
        fun addAsFriend(agentId: String)
        fun getProfileAgent(agentId: String)
    }

    interface Response {
        fun onSuccessGetProfileAgent(dataAgent: AccountData)
        fun onTimeOutGetProfileAgent()
        fun onFailedGetProfileAgent()
        fun successAddFriend()
    }

    interface Router {
        /**
         * Takes the numeric agent id, unlike the encrypted string used for loading.
         */
        fun goToRoomChat(agentId: Int)
    }

}

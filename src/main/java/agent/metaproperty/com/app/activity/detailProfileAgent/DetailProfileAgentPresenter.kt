/*
 * Coordinates the agent-profile screen. It loads the agent by encrypted id and keeps the numeric
 * id and a UserModel built from the loaded profile. Following and opening chat rely on that state,
 * so getProfileAgent must succeed first. It implements Response, so interactor results return to
 * it on the main thread.
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.modelApi.AccountData

import android.app.Activity
import android.content.Context

class DetailProfileAgentPresenter(private val view: DetailProfileAgentInterface.View) :
    DetailProfileAgentInterface.Presenter,
    DetailProfileAgentInterface.Response {
    private var agentId: Int? = null
    private var agentIdEncrypt: String? = null
    private val interactor: DetailProfileAgentInterface.Interactor =
        DetailProfileAgentInteractor(this, view as Context)
    private val router: DetailProfileAgentInterface.Router =
        DetailProfileAgentRouter(view as Activity)
    private val realmControllerUser: RealmControllerUser by lazy { RealmControllerUser() }
    /**
     * It is set only in onSuccessGetProfileAgent. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userData: UserModel

    override fun onTimeOutGetProfileAgent() {
        view.showDialogTimeOut()
    }

    override fun onSuccessGetProfileAgent(dataAgent: AccountData) {
        agentId = dataAgent.agentId
        view.showAgentData(dataAgent)

        userData = UserModel()
        userData.agentId = dataAgent.agentId
        userData.metaId = dataAgent.metaId
        userData.encryptAgent = dataAgent.agentIdEncrypt
        userData.fullname = dataAgent.fullname
        userData.identityName = dataAgent.nameIdentity
        userData.avatar = dataAgent.avatar
        userData.branchId = dataAgent.branchId
        userData.groupName = dataAgent.groupName

    }

    override fun onFailedGetProfileAgent() {
        view.showDialogFailed()
    }

    override fun successAddFriend() {
        val userModel = arrayListOf(userData)
        // Stores the followed agent as a local contact, with an empty completion callback.
        realmControllerUser.insertDataOrUpdate(userModel) {}
    }

    override fun addAsFriend() {
        // Does nothing until a profile has loaded and set agentId.
        val id = agentId ?: return
        interactor.addAsFriend(id.toString())
        // The label switches right away, without waiting for the follow result.
        view.setTextConversation()
    }

    override fun getProfileAgent(agentIdEncrypt: String) {
        this.agentIdEncrypt = agentIdEncrypt
        interactor.getProfileAgent(agentIdEncrypt)

        // This local contact check runs while the network request is still pending. The add-friend
        // label shows only when no stored contact matches the encrypted id.
        if (realmControllerUser.getContactAgentByEncryptId(agentIdEncrypt) == null) {
            view.setTextAddAsFriend()
        }
        realmControllerUser.close()
    }

    override fun goToRoomChat() {
        // Throws if no profile has loaded yet.
        router.goToRoomChat(agentId!!)
    }

}

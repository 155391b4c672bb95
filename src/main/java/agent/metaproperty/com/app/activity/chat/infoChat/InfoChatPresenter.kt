/*
 * Queries chat records by server id through a lazily built Realm controller and passes them to the
 * view.
 */
package agent.metaproperty.com.app.activity.chat.infoChat

import agent.metaproperty.com.realm.realmController.RealmControllerChat

class InfoChatPresenter(private val view: InfoChatInterface.View) : InfoChatInterface.Presenter {
    private val realmControllerChat by lazy {
        RealmControllerChat()
    }

    override fun getDataChat(chatIdServer: String?) {
        chatIdServer ?: return
        val result = realmControllerChat.getChat(chatIdServer)
        // Empty results are dropped, so the view's dataChat[0] read always finds an element.
        if (!result.isEmpty()) {
            view.setDataChat(result)
        }

    }

    override fun closeRealm() {
        realmControllerChat.close()
    }
}

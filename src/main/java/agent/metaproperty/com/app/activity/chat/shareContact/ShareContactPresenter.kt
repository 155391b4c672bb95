/*
 * Loads contacts through the Realm user controller, always leaving out exceptionAgentId, and hands
 * each result to the view; sending a contact goes to the router.
 */
package agent.metaproperty.com.app.activity.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmController.RealmControllerUser

import android.app.Activity
import android.content.Intent

class ShareContactPresenter(private val view: ShareContactInterface.View):ShareContactInterface.Presenter{

    private val realmControllerUser: RealmControllerUser by lazy { RealmControllerUser() }
    /**
     * The router casts the view to Activity, so the view must be one; being lazy, the cast runs
     * only on the first send.
     */
    private val router: ShareContactInterface.Router by lazy { ShareContactRouter(view as Activity) }
    private var exceptionAgentId=0


    override fun getContact() {
        val contactList=realmControllerUser.getAllContactExcept(exceptionAgentId)
        view.insertToAdapter(contactList)
    }

    override fun searchContact(keyword: String) {
        val contactList=realmControllerUser.searchContactAgent(keyword,exceptionAgentId)
        view.insertToAdapter(contactList)
    }

    override fun sendResultBack(contact: Contact) {
        router.sendResultBack(contact)
    }

    override fun getExceptionAgentId(intent: Intent?) {
        // A missing intent or a missing extra both leave the id at 0.
        exceptionAgentId=intent?.getIntExtra("exceptionAgentId",0)?:0
    }
}

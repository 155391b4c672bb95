/*
 * Groups the contracts of the share-contact screen. View receives query results, and Presenter
 * loads, filters and returns contacts. Router finishes the screen with a result. HolderToParent
 * lets the row holder ask the screen to redraw rows when the selection changes.
 */
package agent.metaproperty.com.app.activity.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmObject.UserModelRealm

import android.content.Intent

import io.realm.RealmResults

class ShareContactInterface {

    interface View{
        fun insertToAdapter(contacts:RealmResults<UserModelRealm>)
    }

    interface Presenter{
        fun getContact()
        fun searchContact(keyword:String)
        fun sendResultBack(contact: Contact)
        fun getExceptionAgentId(intent: Intent?)
    }

    interface Router{
        fun sendResultBack(contact: Contact)
    }

    interface HolderToParent{
        fun notifySelectedPosition(newPosition:Int,agentId:Int)
    }
}

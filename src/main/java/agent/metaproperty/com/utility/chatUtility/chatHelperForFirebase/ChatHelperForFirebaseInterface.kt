/*
 * Groups the Interactor contract that ChatHelperForFirebaseInteractor implements. Response
 * declares no members.
 */
package agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase

import agent.metaproperty.com.model.UserModel

class ChatHelperForFirebaseInterface {
    interface Interactor {
        fun getDetailContactById(agentId: String, response: (UserModel?) -> Unit)
        fun sendNotificationMessageReceived(roomId: String, messageId: String)
    }

    interface Response {

    }
}

/*
 * Fetches the agent's chat contacts from the server on an IO coroutine. On success it writes them
 * into the user Realm store on the main thread, closes that store and tells the parent the contact
 * step is finished. A timeout or failure only logs or does nothing, so the parent gets no callback
 * in those cases.
 */
package agent.metaproperty.com.utility.restoreDataChat.restoreContact

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreContact(
    internal val parent: RestoreComponentChatInterface.SubProcessRestoreDone
) {

    /**
     * The first access is inside the Main-thread block, so the controller is created on the main
     * thread.
     */
    internal val realmUser by lazy {
        RealmControllerUser()
    }

    fun restoreContact() {
        getContactAgent()
    }

    private fun getContactAgent() {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken)
                    .getContactChatAsync()
            ).also {
                when (it.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        withContext(Dispatchers.Main) {
                            realmUser.insertDataOrUpdate(it.data!!) {
                                Log.d("is restore done 1`", SessionManager.isRestoreDone.toString())
                                // This runs in the insert's completion callback, so the store is
                                // closed only after the write and before the parent moves on.
                                realmUser.close()
                                parent.successRestoreContact()
                            }
                        }

                    }
                    ConfigApp.TIME_OUT -> {

                    }
                    // Like TIME_OUT, this only logs, and the parent is never called back.
                    ConfigApp.FAILED -> {
                        Log.d("is restore done 1`232", SessionManager.isRestoreDone.toString())

                    }
                }
            }

        }
    }
}

/*
 * Sends a change-password request on a main-dispatcher coroutine, passes the result through
 * BaseController.baseCall, and reports success or an error message to the InteractorOutput. The
 * context must be an Activity, because it is cast for baseCall.
 */
package agent.metaproperty.com.app.activity.myData.changePassword

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePasswordInteractor(private val output: ChangePasswordController.InteractorOutput, private val context : Context) : ChangePasswordController.Interactor {
    override fun changePassword(params: HashMap<String, String>) {

        // A new scope is created on each call and is not stored, so nothing here ties the request
        // to a lifecycle.
        CoroutineScope(Dispatchers.Main).launch {

            val response = RestClient.getClient().changePassword(params)
            // If the context is not an Activity, this cast throws a ClassCastException inside the
            // coroutine.
            val callResponse = BaseController.baseCall(response , context as Activity)
            val obj = callResponse

            // SUCCESS with a true isStatus reaches onSuccessChangePassword. A false isStatus or any
            // other status forwards the message to onErrorChangePassword.
            when(obj.statusAccessing)
            {
                 ConfigApp.SUCCESS ->
                 {
                     when(obj.isStatus)
                     {
                         true -> output.onSuccessChangePassword()
                         else -> output.onErrorChangePassword(obj.message)
                     }
                 }
                 else -> output.onErrorChangePassword(obj.message)
            }


        }
    }
}

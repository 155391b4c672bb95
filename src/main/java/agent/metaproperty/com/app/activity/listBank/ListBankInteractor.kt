/*
 * Fetches the bank list in a coroutine on the main dispatcher. The call goes through
 * BaseController.baseCall, using a client built from the session's access token. The result is
 * checked by statusAccessing: success forwards the list to Response, a timeout calls this method
 * again, and failure reports through onFailedGetBank. The context must be an Activity because it
 * is cast to one.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ListBankInteractor(private val response : ListBankInterface.Response,private val context: Context) : ListBankInterface.Interactor {
    override fun getBankToServer() {
        CoroutineScope(Dispatchers.Main).launch {
            // The cast throws ClassCastException if the context is not an Activity.
            // ListBankActivity supplies itself through the presenter.
            val data = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getBank(),context as Activity)as BaseDataApi<*>
            if (data.statusAccessing == ConfigApp.SUCCESS){
                // The !! throws if isStatus is null. When it is false, neither Response callback
                // fires.
                if (data.isStatus!!){
                    // This is an unchecked cast, so the element types are not verified here.
                    val dataBank = data.data as ArrayList<BankModel>
                    response.onSuccessGetBank(dataBank)
                }
            }else if (data.statusAccessing == ConfigApp.TIME_OUT){
                // retry the request after a timeout
                getBankToServer()
            }else if (data.statusAccessing == ConfigApp.FAILED){
                // For any statusAccessing other than the three compared, neither callback is made.
                response.onFailedGetBank()
            }
        }
    }
}

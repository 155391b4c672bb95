/*
 * Fetches a bank's marketing list from the REST API using the session access token, inside a
 * coroutine on the main dispatcher. The call's statusAccessing decides what happens next: success
 * reports the data, a timeout repeats the whole request, and failure reports an access error.
 * Successful access whose isStatus is false fires no callback at all.
 */
package agent.metaproperty.com.app.activity.bankDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import agent.metaproperty.com.model.MarketingBankModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BankDetailInteractor(private val response: BankDetailInterface.Response, context: Context): BankDetailInterface.Interactor{
    private val context = context

    override fun getMarketingBankToServer(idBank: String) {
        // The main dispatcher means the Response callbacks run on the UI thread, where the view
        // can touch its widgets.
        CoroutineScope(Dispatchers.Main).launch {
            val apiService = RestClient.getClient(
                SessionManager.accessToken
            )
            val call = apiService.getMarketingBank(idBank)
            // The context is cast to Activity; the presenter passes its view, which here is
            // BankDetailActivity.
            val api: BaseDataApi<List<MarketingBankModel>> = BaseController.baseCall(call, context as Activity)
            if(api.statusAccessing == ConfigApp.SUCCESS){
                if(api.isStatus!!){
                    response.onSuccessBankMarketing(api.`data` as ArrayList<MarketingBankModel>)
                }
            }
            else if (api.statusAccessing == ConfigApp.TIME_OUT){
                // A timeout launches a fresh coroutine with the same id.
                getMarketingBankToServer(idBank)
            }
            else if (api.statusAccessing == ConfigApp.FAILED){
                response.onFailedAccessDatabase()
            }
        }
    }
}

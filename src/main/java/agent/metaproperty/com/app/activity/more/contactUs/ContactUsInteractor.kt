/*
 * Fetches the branch list from the server, authorised with the access token held in
 * SessionManager. The outcome is reported through exactly one Response callback, chosen by the
 * statusAccessing value: success with data, timeout, or failure.
 */
package agent.metaproperty.com.app.activity.more.contactUs

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactUsInteractor( private val response: ContactUsInterface.Response,
                           private val context:Context) : ContactUsInterface.Interactor{
    override fun getContactUsToServer() {
        // Each call starts a new coroutine on the main dispatcher, so Response callbacks run on
        // the main thread and may update views directly.
        CoroutineScope(Dispatchers.Main).launch {
            // The context must be an Activity, or this cast throws. The result is cast to
            // BaseDataApi<BranchModel> without checking its element type.
            val dataApi = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getBranch(),context as Activity) as BaseDataApi<BranchModel>
            // If statusAccessing matches none of these three values, no callback fires and the
            // caller gets no result.
            when{
                dataApi.statusAccessing == ConfigApp.SUCCESS -> {
                    // A SUCCESS with status false or missing is reported as a failure.
                    if (dataApi.isStatus == true)
                        // The data must be an ArrayList; a null or different list type makes this
                        // cast throw.
                        response.onSuccessGetContactUs(dataApi.data as ArrayList<BranchModel>)
                    else
                        response.onFailedGetContactUs()
                }
                dataApi.statusAccessing == ConfigApp.TIME_OUT -> response.onTimeOutGetContactUs()
                dataApi.statusAccessing == ConfigApp.FAILED -> response.onFailedGetContactUs()
            }
        }
    }
}

/*
 * Fetches one information item by id in a coroutine on the main dispatcher. It uses a RestClient
 * built with the session access token, passed through BaseController.baseCall. The result goes to
 * Response by statusAccessing: SUCCESS with isStatus true calls successGetInformation, FAILED
 * calls failedGetInformation, and TIME_OUT calls timeOutGetInformation with the same id. Any other
 * status, or SUCCESS with isStatus false, reports nothing.
 */
package agent.metaproperty.com.app.activity.informationDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InformationDetailInteractor(private val response: InformationDetailInterface.Response, private val context: Context) : InformationDetailInterface.Interactor {

    override fun getInformationDetailById(informationId: String) {
        // On Dispatchers.Main the Response callbacks run on the UI thread, so the view can update
        // widgets directly.
        CoroutineScope(Dispatchers.Main).launch {
            val restApi = RestClient.getClient(SessionManager.accessToken)
                .getInformationByIdAsync(informationId)

            // The context must be an Activity or this cast throws; the presenter supplies its view
            // here.
            val models = BaseController.baseCall(restApi, context as Activity)

            when {
                models.statusAccessing == ConfigApp.SUCCESS -> {
                    // A null isStatus throws NullPointerException here instead of being treated as
                    // false.
                    if(models.isStatus!!){
                        val data= models.data as InformationModel
                        response.successGetInformation(data)
                    }}

                models.statusAccessing == ConfigApp.FAILED -> {
                    response.failedGetInformation()
                }

                models.statusAccessing == ConfigApp.TIME_OUT -> {
                    response.timeOutGetInformation(informationId)
                }
            }
        }
    }
}

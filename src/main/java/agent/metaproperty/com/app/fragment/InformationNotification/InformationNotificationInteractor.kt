/*
 * Fetches the notification list from the server one page at a time and marks single notifications
 * as read. Each getInformationToServer call checks the loading flag and the page bound, advances
 * page, calls the API through BaseController, then on success hands the list to the Response and
 * stores the server's total. A failure or timeout undoes the page step and reports that instead.
 * readNotificationToServer reports its outcome through the lambda it is given and lowers the
 * stored unread count only when the server confirms.
 */
package agent.metaproperty.com.app.fragment.InformationNotification

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.utility.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InformationNotificationInteractor(val response:InformationNotificationInterface.Response): InformationNotificationInterface.Interactor {
    /**
     * Number of the last page requested; it is raised before the request is sent, so the first
     * call asks for page 1.
     */
    var page = 0
    /**
     * Starts at 1 so the first check, (1+9)/10 = 1 page, is above page 0 and the first page is
     * fetched.
     */
    var totalListing = 1
    /**
     * Guards against overlapping loads: a call made while a request is still pending returns
     * without fetching.
     */
    private var isLoading = false

    override fun getInformationToServer() {
        CoroutineScope(Dispatchers.Main).launch{
            //if pages greater than total page, stop get notification
            if(isLoading || page >= (totalListing+9)/10){
                // With totalListing 25 the bound is (25+9)/10 = 3 pages, so a call
                // returns early once page reaches 3.
                return@launch
            }
            isLoading = true
            page++
            val api = RestClient.getClient(SessionManager.accessToken).getInformationList(SessionManager.agentId,page.toString())
            val result = BaseController.baseCall(api)
            withContext(Dispatchers.Main){
                isLoading = false
                if (result.statusAccessing == ConfigApp.SUCCESS) {
                    if (result.isStatus!!){
                        response.onSuccessGetInformation(result.data as ArrayList<InformationModel>)
                    }
                    totalListing = result.total!!.toInt()
                } else if (result.statusAccessing == ConfigApp.FAILED) {
                    // Steps back so the next call asks for the same page again.
                    page--
                    response.onFailedGetInformation()
                } else if (result.statusAccessing == ConfigApp.TIME_OUT) {
                    page--
                    response.onTimeOutGetInformation()
                }
            }
        }
    }

    override fun readNotificationToServer(idNotification: String, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch{
            val api = RestClient.getClient(SessionManager.accessToken).readInformation(idNotification)
            val result = BaseController.baseCall(api)
            if (result.statusAccessing == ConfigApp.SUCCESS) {
                if (result.isStatus!!){
                    SessionManager.saveUnreadNotification(SessionManager.unreadNotification-1)
                    response(true)
                }else{
                    response(false)
                }
            } else if (result.statusAccessing == ConfigApp.FAILED) {
                response(false)
            } else if (result.statusAccessing == ConfigApp.TIME_OUT) {
                response(false)
            }
        }
    }
}

/*
 * Runs the project-detail network calls on the main dispatcher and reports their outcomes through
 * the Response callback. Each call launches in a new CoroutineScope. The context must be an
 * Activity, because baseCall receives it cast to one.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewProjectDetailInteractor(private val response : NewProjectDetailController.Response, private val context : Context) : NewProjectDetailController.Interactor {
    override fun getProjectDetail(id: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The detail request uses a client built without the access token, and a non-numeric
            // id makes toInt throw inside the coroutine. Only a SUCCESS status reaches the
            // Response; any other status sends nothing back.
            val result = BaseController.baseCall(RestClient.getClient().getDetailProjectAsync(id.toInt()), context as Activity)
            if(result.statusAccessing == ConfigApp.SUCCESS){
                response.successGetProjectDetail(result.data!!)
            }
        }
    }

    override fun setFavorite(id: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // Unlike the detail request, toggling a favourite goes through a client built with the
            // session access token.
            val result = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).favoriteProject(id), context as Activity)
            when(result.statusAccessing){
                ConfigApp.SUCCESS -> {
                    // A SUCCESS whose isStatus is true sends nothing back, so the view keeps the
                    // state it already shows.
                    if(!result.isStatus!!){
                        response.onFailedSetFavouriteListing()
                    }
                }
                ConfigApp.TIME_OUT -> {
                    // A timeout is reported as a failed favourite.
                    response.onFailedSetFavouriteListing()
                }
                ConfigApp.FAILED -> {
                    response.onFailedSetFavouriteListing()
                }
            }
        }
    }
}

/*
 * Loads the lookup lists for the add-listing form from the server: categories, conditions,
 * tenures, and project directories filtered by a category. Each request runs in a new coroutine on
 * the main dispatcher. It builds a client with the current session access token, passes the call
 * through BaseController.baseCall and branches on the resulting statusAccessing. The callback runs
 * only when the request succeeds, isStatus is true and the data list is non-empty. In every other
 * case the caller is never notified, and only the category request is retried, once, after a
 * timeout.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingFormContent

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ConditionModel
import agent.metaproperty.com.model.ProjectDirectoryModel
import agent.metaproperty.com.model.addListing.TenureModel
import agent.metaproperty.com.utility.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddListingFormContentInteractor(private val responseBack: AddListingFormContentInterface.Response):AddListingFormContentInterface.Interactor {

    /**
     * Public entry point, which allows one retry by starting with retryOnTimeout set to true.
     */
    override fun getCategoryToServer(response: (ArrayList<CategoryModel>) -> Unit) {
        getCategoryToServer(response, true)
    }

    /**
     * The retry call passes false, so a second timeout ends the attempt: the first call times out,
     * the retry times out, and no response is delivered.
     */
    private fun getCategoryToServer(response: (ArrayList<CategoryModel>) -> Unit, retryOnTimeout: Boolean) {
        // Because the coroutine runs on Dispatchers.Main, the response callback executes on the
        // main thread, where the caller can update views directly.
        CoroutineScope(Dispatchers.Main).launch{
            val makeCall = RestClient.getClient(SessionManager.accessToken).getCategoryAsync()
            val data = BaseController.baseCall(makeCall)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    // The non-null assertion means a success result whose isStatus is null throws
                    // inside the coroutine rather than being treated as false.
                    if(data.isStatus!!){
                        // An empty list is treated like a failure, so the callback is skipped and
                        // the caller keeps whatever it had before.
                        if(data.data!!.isNotEmpty())
                            response(data.data as ArrayList<CategoryModel>)
                    }
                }
                ConfigApp.TIME_OUT ->{
                    // retry the request once after a timeout
                    if(retryOnTimeout)
                        getCategoryToServer(response, false)
                }
                // A failed request is dropped without calling back, so the caller cannot tell a
                // failure from a request that is still pending.
                ConfigApp.FAILED ->{}
            }
        }
    }

    override fun getConditionToServer(response: (ArrayList<ConditionModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch{
            val makeCall = RestClient.getClient(SessionManager.accessToken).getConditionListing()
            val data = BaseController.baseCall(makeCall)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    if(data.isStatus!!){
                        if(data.data!!.isNotEmpty())
                            response(data.data as ArrayList<ConditionModel>)
                    }
                }
                // Unlike the category request, a timeout here is not retried.
                ConfigApp.TIME_OUT ->{}
                ConfigApp.FAILED ->{}
            }
        }
    }

    override fun getTenureToServer(response: (ArrayList<TenureModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch{
            val makeCall = RestClient.getClient(SessionManager.accessToken).getTenure()
            val data = BaseController.baseCall(makeCall)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    if(data.isStatus!!){
                        if(data.data!!.isNotEmpty())
                            response(data.data as ArrayList<TenureModel>)
                    }
                }
                ConfigApp.TIME_OUT ->{}
                ConfigApp.FAILED ->{}
            }
        }
    }

    override fun getProjectDirectoryToServer(category:String,response: (ArrayList<ProjectDirectoryModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch{
            // The category string is forwarded unchanged to the server to select which project
            // directories are returned.
            val makeCall = RestClient.getClient(SessionManager.accessToken).getProjectDirectoryByCategory(category)
            val data = BaseController.baseCall(makeCall)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    if(data.isStatus!!){
                        if(data.data!!.isNotEmpty())
                            response(data.data as ArrayList<ProjectDirectoryModel>)
                    }
                }
                ConfigApp.TIME_OUT ->{}
                ConfigApp.FAILED ->{}
            }
        }
    }
}

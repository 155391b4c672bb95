/*
 * Fetches premium-agent packages over REST in a coroutine on the main dispatcher and reports them
 * through the callback. The method returns at once and the callback fires later, so callers must
 * not expect the list to be ready when the call returns.
 */
package agent.metaproperty.com.app.fragment.packageAgentPremium

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PackageAgentPremiumInteractor : PackageAgentPremiumController.Interactor {

    override fun getPackage(response: (ArrayList<PackageModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {

            (BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getPackageAgentPremiumAsync()
            )).apply {
                if (statusAccessing == ConfigApp.SUCCESS && isStatus!!) {
                    response.invoke(data as ArrayList<PackageModel>)
                } else {
                    // Any non-success result collapses into an empty list, so the caller cannot
                    // tell an error apart from having no packages.
                    response.invoke(arrayListOf())
                }
            }
        }
    }

}

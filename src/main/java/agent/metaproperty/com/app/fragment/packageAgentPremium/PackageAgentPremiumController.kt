/*
 * Declares the presenter and interactor contracts, each of which hands back the package list
 * through a callback instead of returning it.
 */
package agent.metaproperty.com.app.fragment.packageAgentPremium

import agent.metaproperty.com.model.PackageModel

class PackageAgentPremiumController {

    interface Presenter {
        fun getPackage(response: (ArrayList<PackageModel>) -> Unit)
    }

    interface Interactor {
        fun getPackage(response: (ArrayList<PackageModel>) -> Unit)
    }

}

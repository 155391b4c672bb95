/*
 * Passes package requests to its own interactor and forwards the resulting list unchanged to the
 * caller's callback.
 */
package agent.metaproperty.com.app.fragment.packageAgentPremium

import agent.metaproperty.com.model.PackageModel

class PackageAgentPremiumPresenter : PackageAgentPremiumController.Presenter {

    private val presenter: PackageAgentPremiumController.Interactor = PackageAgentPremiumInteractor()

    override fun getPackage(response: (ArrayList<PackageModel>) -> Unit) {
        presenter.getPackage { response.invoke(it) }
    }
}

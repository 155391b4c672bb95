/*
 * Links the activity and the interactor: it forwards fetch requests to the interactor and passes a
 * successful result to view.setInformationData.
 */
package agent.metaproperty.com.app.activity.informationDetail

import agent.metaproperty.com.model.InformationModel
import android.content.Context

class InformationDetailPresenter(private val view: InformationDetailInterface.View) : InformationDetailInterface.Presenter, InformationDetailInterface.Response {

    /**
     * Built lazily with this as the Response; the view must also be a Context.
     */
    private val interactor by lazy { InformationDetailInteractor(this, view as Context) }

    override fun getInformationDetailById(informationId: String) {
        interactor.getInformationDetailById(informationId)
    }

    override fun successGetInformation(information: InformationModel) {
        view.setInformationData(information)
    }

    override fun failedGetInformation() {
    }

    override fun timeOutGetInformation(id: String) {
    }
}

/*
 * Links the notification view to the interactor: view requests pass straight through to the
 * interactor, and the interactor's results come back here as Response calls that are forwarded to
 * the matching view method.
 */
package agent.metaproperty.com.app.fragment.InformationNotification

import agent.metaproperty.com.model.InformationModel

class InformationNotificationPresenter(private val view:InformationNotificationInterface.View): InformationNotificationInterface.Presenter,InformationNotificationInterface.Response {
    /**
     * Built with this presenter as its Response, so paging results return to the callbacks below.
     */
    private val interactor: InformationNotificationInterface.Interactor = InformationNotificationInteractor(this)
    override fun readNotification(idNotification: String, response: (Boolean) -> Unit) {
        interactor.readNotificationToServer(idNotification,response)
    }

    override fun getInformation() {
        interactor.getInformationToServer()
    }

    override fun onSuccessGetInformation(data: ArrayList<InformationModel>) {
        view.setDataToAdapter(data)
    }

    override fun onFailedGetInformation() {
        view.failedAccessServer()
    }

    override fun onTimeOutGetInformation() {
        view.timeOutAccessServer()
    }
}

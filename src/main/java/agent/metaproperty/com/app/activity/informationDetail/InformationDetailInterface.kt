/*
 * Holds the four contracts for this screen: the activity implements View, the presenter implements
 * Presenter and Response, and the interactor implements Interactor. Requests flow Presenter →
 * Interactor, and results flow Response → View.
 */
package agent.metaproperty.com.app.activity.informationDetail

import agent.metaproperty.com.model.InformationModel

class InformationDetailInterface {
    interface Presenter {
        fun getInformationDetailById(informationId: String)
    }

    interface View {
        fun setInformationData(information: InformationModel)
        fun showDialoError()
        fun showDialogTimeOut(informationId: String)
    }

    interface Interactor {
        fun getInformationDetailById(informationId: String)
    }

    interface Response {
        fun successGetInformation(information: InformationModel)
        fun failedGetInformation()
        fun timeOutGetInformation(id: String)
    }
}

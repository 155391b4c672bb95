/*
 * Declares the contracts of the notification screen: the View shows data and errors, the Presenter
 * takes requests from the View, the Interactor makes the server calls, and Response carries the
 * Interactor's results back to the Presenter.
 */
package agent.metaproperty.com.app.fragment.InformationNotification

import agent.metaproperty.com.model.InformationModel

object InformationNotificationInterface {
    interface View {
        fun setDataToAdapter(data: ArrayList<InformationModel>)
        fun failedAccessServer()
        fun timeOutAccessServer()
        fun readNotification(position:Int,idNotification:String)
        fun loadMoreNotification()
    }

    interface Presenter {
        fun getInformation()
        fun readNotification(idNotification: String, response: (Boolean) -> Unit)
    }

    interface Interactor {
        fun getInformationToServer()
        fun readNotificationToServer(idNotification: String, response: (Boolean) -> Unit)
    }

    interface Response {
        fun onSuccessGetInformation(data: ArrayList<InformationModel>)
        fun onFailedGetInformation()
        fun onTimeOutGetInformation()
    }

    /**
     * Declares no methods.
     */
    interface Router {

    }
}

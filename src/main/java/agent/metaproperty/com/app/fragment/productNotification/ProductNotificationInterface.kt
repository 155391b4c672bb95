/*
 * Groups the contracts of the notification screen: View and Presenter face the fragment,
 * Interactor does server work, and Response carries fetch results back from the interactor.
 */
package agent.metaproperty.com.app.fragment.productNotification

import agent.metaproperty.com.model.NotificationModel

class ProductNotificationInterface {

    interface View {
        fun loadMoreNotification()
        fun setDataToAdapter(data: ArrayList<NotificationModel>)
        fun readNotification(position: Int, idNotification: String)
        fun failedAccessServer()
        fun timeOutAccessServer()
    }

    interface Presenter {
        fun getNotification()
        /**
         * The Boolean callback reports whether the server accepted the read.
         */
        fun readNotification(idNotification: String, response: (Boolean) -> Unit)
    }

    interface Interactor {
        fun getNotificationFromServer()
        fun readNotificationToServer(idNotification: String, response: (Boolean) -> Unit)
    }

    interface Response {
        fun successGetNotification(data: ArrayList<NotificationModel>)
        fun failedGetNotification()
        fun timeOutGetNotification()
    }

}

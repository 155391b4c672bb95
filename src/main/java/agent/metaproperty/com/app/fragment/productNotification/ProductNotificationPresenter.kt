/*
 * Connects the notification view to its interactor. getNotification asks the interactor for data,
 * and the interactor reports back through the Response callbacks, which this class passes on to
 * the view. readNotification hands the caller's callback straight through.
 */
package agent.metaproperty.com.app.fragment.productNotification

import agent.metaproperty.com.model.NotificationModel

import java.util.ArrayList

class ProductNotificationPresenter(private val responseView: ProductNotificationInterface.View) :
    ProductNotificationInterface.Presenter, ProductNotificationInterface.Response {

    /**
     * Created on first use with this presenter as its Response target, so server results come back
     * to the callbacks below.
     */
    private val interactor: ProductNotificationInterface.Interactor by lazy {
        ProductNotificationInteractor(this)
    }

    override fun readNotification(idNotification: String, response: (status: Boolean) -> Unit) {
        interactor.readNotificationToServer (idNotification) {
            response (it)
        }
    }

    override fun failedGetNotification() {
        responseView.failedAccessServer ()
    }

    override fun timeOutGetNotification() {
        responseView.timeOutAccessServer ()
    }

    override fun successGetNotification(data: ArrayList<NotificationModel>) {
        responseView.setDataToAdapter (data)
    }

    override fun getNotification() {
        interactor.getNotificationFromServer ()
    }
}

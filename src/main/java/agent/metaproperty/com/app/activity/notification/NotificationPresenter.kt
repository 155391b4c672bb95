/*
 * Turns the two tab actions into typeFragment 0 (information) and 1 (product) for the interactor,
 * and passes the interactor's results to the view unchanged.
 */
package agent.metaproperty.com.app.activity.notification

class NotificationPresenter(private val view: NotificationInterface.View) :
    NotificationInterface.Presenter, NotificationInterface.Response {

    /**
     * Created on first use, with this presenter passed as the interactor's Response.
     */
    private val interactor: NotificationInterface.Interactor by lazy {
        NotificationInteractor(this)
    }

    override fun readAllNotificationInformation() {
        interactor.readAllNotificationToServer(0)
    }

    override fun readAllNotificationProduct() {
        interactor.readAllNotificationToServer(1)
    }

    override fun successReadAllNotification(typeFragment: Int) {
        view.successReadNotification(typeFragment)
    }

    override fun failedReadAllNotification() {
        view.failedReadNotification()
    }

    override fun timeOutReadAllNotification(typeFragment: Int) {
        view.timeOutReadNotification(typeFragment)
    }
}

/*
 * Declares the contracts for marking a notification tab read: Presenter has one method per tab,
 * Interactor takes the tab as typeFragment, and Response's success, failure and time-out callbacks
 * match View's.
 */
package agent.metaproperty.com.app.activity.notification

/**
 * Groups the contracts for the notification screen. typeFragment 0 is the information tab, 1 the
 * product tab.
 */
class NotificationInterface {

    interface View {
        fun successReadNotification(typeFragment: Int)
        fun failedReadNotification()
        fun timeOutReadNotification(typeFragment: Int)
        fun changeSelectedPosition(newPosition: Int, oldPosition: Int)
    }

    interface Presenter {
        fun readAllNotificationInformation()
        fun readAllNotificationProduct()
    }

    interface Interactor {
        fun readAllNotificationToServer(typeFragment: Int)
    }

    interface Response {
        fun successReadAllNotification(typeFragment: Int)
        /**
         * Unlike success and time-out, failure carries no typeFragment, so it does not tell which
         * tab failed.
         */
        fun failedReadAllNotification()
        fun timeOutReadAllNotification(typeFragment: Int)
    }
}

/*
 * Declares the view, presenter, interactor, response and router contracts for a single event's
 * detail screen. The interactor reports fetch and join outcomes through Response for the presenter
 * to pass on to the view.
 */
package agent.metaproperty.com.app.activity.eventDetail

import agent.metaproperty.com.model.EventDetailModel

class EventDetailInterface {

    interface View {
        fun setDataForView(eventDetailModel: EventDetailModel)
        fun failedAccessServer()
        fun timeOutAccessServer()
        fun successJointEvent()
        fun onFailedJoinEvent()
        fun timeOutJoinEvent()

    }

    interface Presenter {
        fun getDetailEvent(eventId : String)
        fun joinEvent(eventId: String)
        fun openLocationOnMap()
    }

    interface Interactor {
        fun getDetailEvent(eventId: String)
        fun joinEventToServer(idEvent: String)
    }

    interface Response {
        fun onSuccessGetDetail(eventDetailModel : EventDetailModel)
        fun onFailedGetDetail()
        fun onTimeOutGetDetail()
        fun onSuccessJoinEvent()
        /**
         * The message is the server's text for a refused join and may be null.
         */
        fun onFailedJoinDetail(failedMessage : String? = "")
        fun onTimeOutJoinEvent()
    }

    interface Router {
        fun openLocationOnMap(locationEvent: String)
    }

}
